package com.inmobi.phoenix.entity.adsitefilter;

import java.util.Arrays;

/**
 * State of the Aho Corasick string pattern search machine. Each "State" holds its descendants as SymbolStatePairs, which map symbols to their states, sorted by symbol.
 */
public class State {

	/**
	 * An array of the descendants of the State.
	 */
	private SymbolStatePair descendants[];

	/*
	 * A failure state is that state from which substring matches can continue efficiently.
	 */
	private State failureState;

	/**
	 * Adds the given descendant to the State, keeping the descendants sorted by symbol.
	 *
	 * @param symbolStatePair the symbolStatePair to be added
	 */
	public void addDescendant(final SymbolStatePair symbolStatePair) {
		//if there are no Descendants of the State initialize it
		if (null == descendants) {
			// The first descendant needs no ordering.
			descendants = new SymbolStatePair[1];
			descendants[0] = symbolStatePair;
			return;
		}

		//create a new array to store the Descendants
		final SymbolStatePair descendantsCopy[] = new SymbolStatePair[descendants.length + 1];
		// Each insert copies the whole array into one a slot longer, keeping it sorted by symbol
		// for the binary search in getDescendant. Equal symbols go after the existing ones.
		int i;
		//copy the descendants with smaller or equal symbols into the new array
		for (i = 0; i < descendants.length && descendants[i].getSymbol() <= symbolStatePair.getSymbol(); i++) {
			descendantsCopy[i] = descendants[i];
		}
		descendantsCopy[i] = symbolStatePair;

		for (; i < descendants.length; i++) {
			descendantsCopy[i + 1] = descendants[i];
		}
		descendants = descendantsCopy;
	}


	/**
	 * Obtains the descendant of the State.
	 *
	 * @param symbol the key
	 * @return the State mapped against the key, or null if there is none
	 */
	public State getDescendant(final char symbol) {
		if (null == descendants) {
			return null;
		}

		// The probe pair carries a null state because the comparator looks only at symbols. A
		// negative index means no descendant for the symbol.
		final int index = Arrays.binarySearch(descendants, new SymbolStatePair(symbol, null), SymbolStatePair.symbolStatePairComparator());
		return index < 0 ? null : descendants[index].getState();
	}

	/**
	 * Sets the failure state of the State.
	 *
	 * @param state the failure state
	 */
	public void setFailureState(final State state) {
		failureState = state;
	}

	/**
	 * Gets the failure state of the State.
	 *
	 * @return the failureState
	 */
	public State getFailureState() {
		return failureState;
	}

	/**
	 * Gets the descendants of the State.
	 *
	 * @return the descendants
	 */
	public SymbolStatePair[] getDescendants() {
		return descendants;
	}
}
