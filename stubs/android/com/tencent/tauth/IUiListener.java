// Stand-in for the QQ Open SDK's com.tencent.tauth.IUiListener (not served): exactly the three
// callbacks the app implements.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
