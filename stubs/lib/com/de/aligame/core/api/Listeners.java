// Stand-in for the Ali TV game SDK's Listeners: the callbacks AliTvSdk reports to.
package com.de.aligame.core.api;

public class Listeners {

    public interface IInitListener {
        void onInitFinish();

        void onInitError(String code);
    }

    public interface IPayListener {
        void onSuccess(String orderCode, int code);

        void onError(String orderCode, int code, String message);

        void onCancel(String orderCode, int code);

        void onError(String code, String message);
    }
}
