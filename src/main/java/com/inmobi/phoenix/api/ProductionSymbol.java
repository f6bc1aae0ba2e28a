package com.inmobi.phoenix.api;

import javax.annotation.ParametersAreNonnullByDefault;

/**
 * Emits production symbols, a means of notifying that some action has taken place.
 *
 * @param <E> enumeration representing production symbols
 */
@ParametersAreNonnullByDefault
public interface ProductionSymbol<E extends Enum<E>> {
    /**
     * Emits a symbol.
     *
     * @param symbol enumeration constant representing the symbol
     */
    void emit(E symbol);
}
