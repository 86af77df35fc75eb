package com.rentavan.chart.events;

/**
 * A handler manager that will post upon the provided Poster rather than firing immediately.
 */
public class PostingHandlerManager extends HandlerManager {
    public interface Poster {
        void post(Runnable r);
    }

    private final Poster poster;

    public PostingHandlerManager(Poster poster) {
        this.poster = poster;
    }

    @Override
    public void fireHandlers(final Event<?> event) {
        // Handlers run when and on the thread where the poster runs this task, not before
        // fireHandlers returns.
        poster.post(new Runnable() {
            @Override
            public void run() {
                PostingHandlerManager.super.fireHandlers(event);
            }
        });
    }
}
