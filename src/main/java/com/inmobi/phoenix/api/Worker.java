/*
 * Declares one method, work, taking no arguments and returning nothing; factories supply workers
 * and delegate handlers accept them.
 */
package com.inmobi.phoenix.api;

public interface Worker {
    void work();
}
