/*
 * Runs on its own thread to send the stored player name and top score, plus game, locale and
 * version details, to a list of score servers, then stores the returned top list in game settings.
 * The fields are joined with ':' and encrypted by encode. Servers are tried in order until one
 * answers, and the MenuModel listener receives "top:success" or "top:error".
 */
package unnamed;

import com.rennolix.jbf.GameManager;

public final class ScoreSubmitter extends Thread {

	public static String titleScoreStart = "";
	public static String titleYourScore = "";
	public static String titleYourTopScore = "";
	public static String titleScoreError = "";
	public static String maxTop = "3";
	
	private static String[] serverUrls = TextUtil.serverList(new String[] {
		"http://203.0.113.1/", 
		"http://203.0.113.2/", 
		"http://203.0.113.3/" 
	});

	private final MenuModel listener;

	public ScoreSubmitter(final MenuModel listener) {
		this.listener = listener;
	}

	/**
	 * Null or empty input becomes "NA". The cipher bytes are written as signed decimals joined by
	 * ':', so bytes 5 and -3 give "5:-3".
	 */
	private static String encode(String value) {
		if (value == null || value.equals("")) {
			value = "NA";
		}

		XteaCipher cipher = new XteaCipher("PLACEHOLDER_KEY_".getBytes());
		byte[] encoded = cipher.encrypt(value.getBytes());

		StringBuffer encodedBuf = new StringBuffer();
		for (int i = 0; i < encoded.length; i++) {
			encodedBuf.append(encoded[i]);
			if (i != encoded.length - 1) {
				encodedBuf.append(":");
			}
		}

		return encodedBuf.toString();
	}

	public final void run() {
		GameConfig gameConfig = GameManager.getInstance().getConfig();

		String textData = null;
		for (int i = 0; i < serverUrls.length; i++) {
			String plainText = gameConfig.getGameId() + ":" + maxTop + ":"
					+ GameManager.getInstance().gameSettings.get("score:myname")
					+ ":"
					+ GameManager.getInstance().gameSettings.get("score:mytop") + ":"
					+ gameConfig.getLocale() + ":"
					+ gameConfig.getJbfVersion() + ":"
					+ gameConfig.getCoreVersion() + ":"
					+ gameConfig.getGameVersion() + ":"
					+ gameConfig.getBaseUrl();

			String serverUrl = serverUrls[i] + "submit_en.jsp?en=" + encode(plainText);

			try {
				// An exception leaves textData null, so the next server is tried.
				textData = TextUtil.readUrl(serverUrl).trim();
			} 
			catch (Exception e) {
			}

			if (textData != null) {
				break;
			}
		}

		/*
		 * Network Error
		 */
		if (textData == null) {
			listener.filterItems("top:error");
			return;
		}

		// The reply is split on '@', and the parts are stored in order as score:top1, score:top2
		// and so on.
		String[] values = TextUtil.split(textData, '@');

		try {
			for (int i = 0; i < values.length; i++) {
				GameManager.getInstance().gameSettings.putValue("score:top" + (i + 1),
						values[i]);
			}
			listener.filterItems("top:success");
		} 
		catch (Exception e) {
			listener.filterItems("top:error");
			e.printStackTrace();
			return;
		}
	}
}
