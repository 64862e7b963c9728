/*
<<<<<<< HEAD
 * Stand-in for the Umeng push SDK (com.umeng.message.IUmengRegisterCallback), which no registry serves.
=======
 * Stand-in for the Umeng push SDK 2.x register callback (com.umeng.message.IUmengRegisterCallback).
>>>>>>> core-base
 */
package com.umeng.message;

public interface IUmengRegisterCallback {
<<<<<<< HEAD

=======
>>>>>>> core-base
    void onRegistered(String registrationId);
}
