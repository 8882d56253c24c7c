/*
 * Holds a single login result flag, fixed at construction and read back through isLoginSuccess.
 */
package com.bratatia.car.webService.model;

public class LoginStatus {

    private boolean loginSuccess;

    public LoginStatus(boolean isLogin){
        loginSuccess = isLogin;
    }

    public boolean isLoginSuccess(){
        return this.loginSuccess;
    }

}
