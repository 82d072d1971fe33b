// Stand-in for Firebase's instance id result (the push service is not rebuilt here).
package com.google.firebase.iid;

public interface InstanceIdResult {
    String getToken();
}
