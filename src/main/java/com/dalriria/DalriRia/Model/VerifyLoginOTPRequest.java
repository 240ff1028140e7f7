/*
 * Plain mutable request holder pairing an email with an OTP string; both stay null until set.
 */
package com.dalriria.DalriRia.Model;

public class VerifyLoginOTPRequest {
    private String Email,OTP;

    public String getEmail() {
        return Email;
    }

    public void setEmail(String email) {
        Email = email;
    }

    public String getOTP() {
        return OTP;
    }

    public void setOTP(String OTP) {
        this.OTP = OTP;
    }
}
