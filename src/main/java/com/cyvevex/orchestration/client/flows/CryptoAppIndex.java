package com.cyvevex.orchestration.client.flows;

public enum CryptoAppIndex {
    /**
     * Represent the first position in components list in the backend
     */
    FIRST,
    /**
     * Represent the second position in components list in the backend
     */
    SECOND,
    /**
     * Represent the third component position in components list in the backend
     */
    THIRD,
    /**
     * Represent the fourth position in components list in the backend
     */
    FOURTH,
    /**
     * Declaration order matches position order. Reordering constants changes ordinal values and
     * compareTo results.
     */
    FIFTH,
    SIXTH,
    SEVENTH,
    EIGHTH,
}
