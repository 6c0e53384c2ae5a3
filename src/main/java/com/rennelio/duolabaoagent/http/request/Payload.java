/*
 * Serializable holder for one string value, readable only through getValue.
 */
package com.rennelio.duolabaoagent.http.request;

import java.io.Serializable;

public class Payload  implements Serializable{

	private String value;

	public String getValue() {
		return value;
	}

}
