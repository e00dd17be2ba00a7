package com.torlavio.sdk.utils;

import java.security.SecureRandom;

/** Stand-in for the SDK host's password maker: random letters and digits. */
public class PassWordCreate {
    private final SecureRandom random = new SecureRandom();

    public String createPassWord(int length) {
        StringBuilder password = new StringBuilder();
        for (int i = 0; i < length; i++) {
            password.append(Character.forDigit(random.nextInt(36), 36));
        }
        return password.toString();
    }
}
