package unnamed;

import com.rennolix.jbf.GameManager;

/**
 * Thread that queries the version servers in turn and reports the result to a menu.
 *
 * <p>The response fields are separated by '@'; the first field is A, Y or N.
 */
public final class VersionChecker extends Thread {

    public static String titleCheckStart = "";

    public static String titleCheckSuccessA = "";
    public static String titleCheckSuccessY = "";
    public static String titleCheckSuccessN = "";
    public static String titleCheckError = "";

    /** Second field of an A or Y response. */
    public static volatile String downloadUrl = "";

    /** Third field of an A response. */
    public static volatile String relatedUrl = "";

    /** Version server hosts, tried in order until one responds. */
    private static String[] serverHosts = TextUtil.serverList(new String[] {
        "http://203.0.113.1/",
        "http://203.0.113.2/",
        "http://203.0.113.3/"
    });

    private final MenuModel listener;

    /**
     * @param listener callback sink that receives {@code filterItems} with status codes
     */
    public VersionChecker(MenuModel listener) {
        this.listener = listener;
    }

    /**
     * Runs on the checker thread, so the listener receives filterItems from this thread and not
     * from the UI thread.
     */
    @Override
    public void run() {
        GameConfig config = GameManager.getInstance().getConfig();

        String response = null;
        // Hosts are tried in order. A host whose read throws is skipped, and the first response
        // received ends the loop.
        for (int i = 0; i < serverHosts.length; i++) {
            String url = serverHosts[i] + "checkversion.jsp?vj=" + config.getJbfVersion()
                + "&vc=" + config.getCoreVersion()
                + "&vg=" + config.getGameVersion()
                + "&id=" + config.getGameId()
                + "&p=" + config.getBaseUrl()
                + "&u=" + config.getLocale();
            try {
                // Trimming removes surrounding whitespace and line breaks, so the first field can
                // be compared exactly.
                response = TextUtil.readUrl(url).trim();
            } catch (Exception e) {
                // try next host
            }
            if (response != null) {
                break;
            }
        }

        // The response is still null only if every host failed.
        if (response == null) {
            listener.filterItems("check:error");
            return;
        }

        // Response fields are separated by '@'
        String[] parts = TextUtil.split(response, '@');
        // A response with too few fields, such as "A@url" with no third field, throws here and is
        // reported as check:error.
        try {
            // Only A, Y and N send a success callback. Any other first field sends no callback at
            // all.
            if (parts[0].equalsIgnoreCase("A")) {
                downloadUrl = parts[1];
                relatedUrl = parts[2];
                listener.filterItems("check:success:A");
            } else if (parts[0].equalsIgnoreCase("Y")) {
                downloadUrl = parts[1];
                listener.filterItems("check:success:Y");
            } else if (parts[0].equalsIgnoreCase("N")) {
                listener.filterItems("check:success:N");
            }
        } catch (Exception e) {
            listener.filterItems("check:error");
            e.printStackTrace();
        }
    }
}
