/*
 * Callback pair that reports either a fetched response or a failure message, each tagged with its
 * task.
 */
package com.garvalix.utils;

public interface DataFetcherListener {

        void onFetched(String task,String response);

        void onFailed(String task,String message);

}
