/*
 * Defines one constant, the base URL of the service's HTTP API.
 */
package config;

public class ApiConfig {
    public static final String BASE_URL = "http://api.service.example";
}
