package com.ralravel.zalo.sdk.userqos.config;

public interface ConfigLoaderListener {
    void onSuccessLoadConfig(Config config);

    void onFailLoadConfig(int errorCode);
}
