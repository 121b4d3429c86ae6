/*
 * Payload-free event; its type alone signals that login succeeded.
 */
package com.cyvoza.app.event

class LoginSuccessEvent() {

}
