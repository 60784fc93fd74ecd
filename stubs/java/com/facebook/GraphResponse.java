package com.facebook;

/**
 * Stand-in for a Graph API response. The answer's JSON is handed to the request's callback
 * directly (see GraphRequest), so there is nothing more in it.
 */
public class GraphResponse {
    GraphResponse() {
    }
}
