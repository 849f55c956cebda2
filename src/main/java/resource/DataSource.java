package resource;

public enum DataSource {

    /**
     * user didn't specify the data source.
     */
    UNSPECIFIED,
    /**
     * data from memory cache.
     */
    CACHE,
    /**
     * data load from database.
     */
    DATABASE,
    /**
     * data load from network.
     */
    NETWORK
}
