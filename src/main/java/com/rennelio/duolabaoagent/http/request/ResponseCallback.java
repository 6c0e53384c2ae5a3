/*
 * Receives from PostRequest the raw reply body or a synthetic failure envelope.
 */
package com.rennelio.duolabaoagent.http.request;

public abstract class ResponseCallback {

	public abstract void onResponse(String responseStr);

}
