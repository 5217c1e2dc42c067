/*
 * Closed set of ad lifecycle states, the type passed to StatusListener.onStateChanged. Each state
 * is a final nested subclass with one shared INSTANCE, so callers can pass that object instead of
 * allocating a new one.
 */
package com.sy.adsdk.core;

public  abstract class AdEvent{

    /**
     * Each subclass passes its own number to this constructor, from 1 for Idle up to 9 for
     * Completed, so the nine states get distinct codes.
     */
    public AdEvent(int code) {
    }

      public static final class Idle extends AdEvent{

         /**
          * The constructors stay public, so a reference check against INSTANCE matches only the
          * shared object; an Idle built with new is a different object by identity.
          */
         public static final Idle INSTANCE=new Idle();

         public Idle() {
             super(1);
         }
      }

    public static final class Loading extends AdEvent{

        public static final Loading INSTANCE=new Loading();

        public Loading() {
            super(2);
        }
    }
    public static final class Ready extends AdEvent{

        public static final Ready INSTANCE=new Ready();

        public Ready() {
            super(3);
        }
    }
    public static final class Showing extends AdEvent{

        public static final Showing INSTANCE=new Showing();

        public Showing() {
            super(4);
        }
    }

    public static final class Clicked extends AdEvent{

        public static final Clicked INSTANCE=new Clicked();

        public Clicked() {
            super(5);
        }
    }
    public static final class Closed extends AdEvent{

        public static final Closed INSTANCE=new Closed();

        public Closed() {
            super(6);
        }
    }

    public static final class Failed extends AdEvent{

        public static final Failed INSTANCE=new Failed();

        public Failed() {
            super(7);
        }
    }

    public static final class Rewarded extends AdEvent{

        public static final Rewarded INSTANCE=new Rewarded();

        public Rewarded() {
            super(8);
        }
    }

    public static final class Completed extends AdEvent{

        public static final Completed INSTANCE=new Completed();

        public Completed() {
            super(9);
        }
    }

}
