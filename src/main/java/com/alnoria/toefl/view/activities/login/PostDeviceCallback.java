/*
 * Single-method callback; LoginActivity implements it with an empty doSomething.
 */
package com.alnoria.toefl.view.activities.login;

public interface PostDeviceCallback {
	public void doSomething();
}
