/*
 * Parent contract that gives each API interface a cancelRequests method.
 */
package com.rennelio.duolabaoagent.api;

public interface BaseApi {
    void cancelRequests();
}
