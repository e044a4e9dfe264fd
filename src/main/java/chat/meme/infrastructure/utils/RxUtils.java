/*
 * Turns clicks on a View into an RxJava stream and hands them to a ClickListener, dropping any
 * click that comes within the throttle window after the last one let through. The short overload
 * uses a 2 second window. The OnSubscribe installs the view's click listener when the stream is
 * subscribed, throttleFirst filters the clicks, and the subscriber passes each surviving click to
 * the listener or logs any error through Logger2.
 */
package chat.meme.infrastructure.utils;

import app.log.Logger2;

import android.support.annotation.NonNull;
import android.view.View;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.functions.Action1;

public class RxUtils {

    public static void setThrottledClickListener(@NonNull View view, final ClickListener listener){
        setThrottledClickListener(view,2,listener);
    }

    public static void setThrottledClickListener(@NonNull View view, long throttleInSeconds, final ClickListener listener){
        checkNotNull(view);
        Observable
                .create(new ViewClickObservable(view))
                .throttleFirst(throttleInSeconds, TimeUnit.SECONDS)
                .subscribe(new Action1(){
                    public void call(Object view){
                        dispatchClick((View) view);
                    }

                    protected void dispatchClick(View view){
                        listener.onClick(view);
                    }
                },new Action1<Throwable>(){
                    public void call(Throwable t){
                        logError(t);
                    }
                    protected void logError(Throwable e){
                        Logger2.e(e);
                    }
                });
    }

    /**
     * Installing its own OnClickListener replaces whatever listener the view had, so only the most
     * recent subscription on a view receives its clicks.
     */
    private static class ViewClickObservable implements rx.Observable.OnSubscribe<View>{
        private View view;
        public ViewClickObservable(View view){
            this.view = view;
        }

        @Override
        public void call(final rx.Subscriber<? super View> subscriber){
            View.OnClickListener onClickListener=new View.OnClickListener(){
                @Override
                public void onClick(View view){
                    // Clicks that arrive after unsubscription are swallowed rather than emitted,
                    // although the listener itself stays attached to the view.
                    if(!subscriber.isUnsubscribed()){
                        subscriber.onNext(view);
                    }
                }
            };

            view.setOnClickListener(onClickListener);
        }
    }

    public static interface ClickListener {
        void onClick(View w);
    }

    private static <T> void checkNotNull(T value){
        if(value==null){
            throw new NullPointerException("generic value here is null");
        }
    }
}
