/*
 * Serializable record of one account row, holding the password only in encoded form.
 * matchesPassword encodes a candidate the same way encryptPassword does and compares the results.
 */
package com.elrolix.secret.common.account;

import android.content.Context;

import com.elrolix.secret.common.utils.CodeUtils;

import java.io.Serializable;

public class Account implements Serializable{

    public long accountId;

    public String password;

    public int level;

    public String headPatch;

    public String userName;

    public String mail;

    public boolean matchesPassword(Context context, String otherPassword) {
        return  encryptPassword(context, otherPassword).equals(password);
    }

    /**
     * The package name is appended before encoding, so it is part of every stored password value.
     */
    public static String encryptPassword(Context context, String password) {
        return CodeUtils.encode(password + context.getPackageName());
    }
}
