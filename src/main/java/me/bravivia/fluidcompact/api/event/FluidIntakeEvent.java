/*
 * Event pair around an intake. Pre holds its own copy of the requested level count, which
 * listeners may change, and it can be cancelled. Post pairs the request with its result. The
 * request record itself is never altered; an adjusted count lives only in Pre's field.
 */
package me.bravivia.fluidcompact.api.event;

import me.bravivia.fluidcompact.api.FluidIntakeRequest;
import me.bravivia.fluidcompact.api.FluidIntakeResult;

import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

/**
 * Fired around a fluid intake request. {@link Pre} may adjust the requested level count, which
 * is never allowed to go below zero.
 */
public abstract class FluidIntakeEvent extends Event {
    private final FluidIntakeRequest request;

    protected FluidIntakeEvent(FluidIntakeRequest request) {
        this.request = request;
    }

    public FluidIntakeRequest getRequest() {
        return request;
    }

    public static class Pre extends FluidIntakeEvent implements ICancellableEvent {
        private int requestedLevels;

        public Pre(FluidIntakeRequest request) {
            super(request);
            // Starts from the request's count, so getRequestedLevels matches
            // request.requestedLevels() until a listener sets a new value.
            this.requestedLevels = request.requestedLevels();
        }

        public int getRequestedLevels() {
            return requestedLevels;
        }

        public void setRequestedLevels(int requestedLevels) {
            // Clamps instead of throwing: setRequestedLevels(-3) stores 0, while
            // setRequestedLevels(12) stores 12.
            this.requestedLevels = Math.max(0, requestedLevels);
        }
    }

    public static class Post extends FluidIntakeEvent {
        private final FluidIntakeResult result;

        public Post(FluidIntakeRequest request, FluidIntakeResult result) {
            super(request);
            this.result = result;
        }

        public FluidIntakeResult getResult() {
            return result;
        }
    }
}
