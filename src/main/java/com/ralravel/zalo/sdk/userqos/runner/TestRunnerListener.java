package com.ralravel.zalo.sdk.userqos.runner;

import java.util.Map;

public interface TestRunnerListener {
    void onSuccessRunTest(TestRunner runner, Map<String, Object> result);

    void onFailRunTest(TestRunner runner, int errorCode);
}
