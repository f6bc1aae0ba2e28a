package com.inmobi.phoenix.entity.adsitefilter;

import java.util.Comparator;

/**
 * SymbolStatePair class has been defined so as to be able to map symbols corresponding to State instances within the state machine.
 */
public class SymbolStatePair {
	private final char symbol ;
	private final State state;

	public SymbolStatePair(final char symbol, final State state) {
		this.symbol = symbol;
		this.state = state;
	}

	/**
	 * Gets the symbol of the pair, i.e. the key.
	 *
	 * @return the symbol
	 */
	public char getSymbol() {
		return symbol;
	}

	/**
	 * Gets the state assigned to the key.
	 *
	 * @return the state
	 */
	public State getState() {
		return state;
	}

	/**
	 * Compares by symbol only and ignores the state.
	 */
	public static Comparator<SymbolStatePair> symbolStatePairComparator() {
		return SymbolStatePairComparator.INSTANCE;
	}

	private enum SymbolStatePairComparator implements Comparator<SymbolStatePair> {

		INSTANCE;

		@Override
		public int compare(SymbolStatePair o1, SymbolStatePair o2) {
			if(o1 == null && o2 == null) {
				return 0;
			}
			if(o1 == null) {
				return -1;
			}
			if(o2 == null) {
				return 1;
			}
			// Char values are 0 to 65535, so the difference fits an int without overflow.
			return o1.getSymbol() - o2.getSymbol();
		}

	}
}
