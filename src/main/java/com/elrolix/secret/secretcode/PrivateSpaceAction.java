/*
 * Opens the private space by starting an activity for the implicit action
 * "com.elrolix.secret.action.MAIN" in the default category. Its code is the localized "enter
 * private space" label, and its title is empty.
 */
package com.elrolix.secret.secretcode;

import android.content.Context;
import android.content.Intent;

import com.elrolix.secret.calculator.R;
import com.elrolix.secret.common.service.ServiceRegistry;

class PrivateSpaceAction implements SecretCodeAction {

    @Override
    public String getCode() {
        return ServiceRegistry.getContext().getString(R.string.enter_private_space);
    }

    @Override
    public void execute(Context context) {
        Intent intent = new Intent();
        intent.setAction("com.elrolix.secret.action.MAIN");
        intent.addCategory("android.intent.category.DEFAULT");
        context.startActivity(intent);
    }

    @Override
    public String getTitle() {
        return "";
    }

}
