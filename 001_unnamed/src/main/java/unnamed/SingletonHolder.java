package unnamed;

final class SingletonHolder {

	private SingletonHolder() {
		// NO-OP
	}
	
	private static final MusicManager instance = new MusicManager();
	
	static MusicManager getInstance() {
		return instance;
	}
}
