// Stand-in for the Facebook SDK's CallbackManager (Facebook sign-in cannot be reached here).
// The stand-in login opens no activity, so no activity result is ever its own: it answers false.
package com.facebook;

import android.content.Intent;

public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new CallbackManager() {
                @Override
                public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                    return false;
                }
            };
        }
    }
}
