/*
 * Parent contract that gives each API interface cancelRequests, which cancels its pending
 * requests by their path tags.
 */
package com.rennelio.duolabaoagent.api;

public interface BaseApi {
    void cancelRequests();
}
