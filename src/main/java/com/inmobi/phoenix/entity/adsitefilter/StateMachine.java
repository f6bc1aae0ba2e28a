package com.inmobi.phoenix.entity.adsitefilter;

import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

/**
 * State machine of the Aho Corasick string pattern search algorithm. Each "State" points to a list of its descendants, held as SymbolStatePairs which map symbols to their states.
 */
public class StateMachine {

	/*
	 * Counts the number of states in the machine. Root-state only => numberOfStates = 1.
	 */
	private int numberOfStates;

	/*
	 * Root state of the machine.
	 */
	private final State initialState;

	/*
	 * Minimum length of a pattern; shorter texts cannot match.
	 */
	private final int minPatternLength;

	/**
	 * Sorts the caller's array in place. The array must be non-empty and its shortest element
	 * non-null, since its length is read directly.
	 */
	public StateMachine(final String[] filterDataList) {
		numberOfStates = 1;
		initialState = new State();

		// sort the patterns by length in ascending order, so that minPatternLength is the first one's length
		// and shorter patterns are inserted before longer ones that contain them
		Arrays.sort(filterDataList, PatternComparator.INSTANCE);

		// Measured on the raw string, before trimming.
		minPatternLength = filterDataList[0].length();

		for (String filter : filterDataList) {
			if (null != filter) {
				filter = filter.trim().toLowerCase();
				//the pattern is inserted iff it is not empty and does not contain a pattern already in the machine
				if (filter.length() != 0 && !matchBruteForce(filter)) {
					insertPattern(filter);
				}
			}
		}
		computeFailureStates();
	}

	/**
	 * Puts nulls first, then orders by ascending length. The length difference cannot overflow
	 * because lengths are non-negative.
	 */
	private enum PatternComparator implements Comparator<String> {

		INSTANCE;

		@Override
		public int compare(final String o1, final String o2) {
			if (o1 == null && o2 == null) {
				return 0;
			}
			if (o1 == null) {
				return -1;
			}
			if (o2 == null) {
				return 1;
			}
			return o1.length() - o2.length();
		}

	}

	/**
	 * Breadth-first order sets every shallower state's failure link before its descendants need
	 * it.
	 */
	private void computeFailureStates() {
		// to hold states temporarily
		final List<State> queue = new LinkedList<State>();

		// initial state's failure state is itself
		initialState.setFailureState(initialState);

		if (null == initialState.getDescendants()) {
			return;
		}

		/*
		 * add all descendants of initial state to the list
		 * failure states of all these states are initial states
		 */
		for (SymbolStatePair symbolStatePair : initialState.getDescendants()) {
			queue.add(symbolStatePair.getState());
			symbolStatePair.getState().setFailureState(initialState);
		}

		// while we have more states to process
		while (!queue.isEmpty()) {

			// breadth first search
			final State current = queue.remove(0);
			if (current.getDescendants() == null) {
				continue;
			}

			/*
			 * for each descendant of the current node
			 */
			for (SymbolStatePair symbolStatePair : current.getDescendants()) {

				// get a descendant
				final State state = symbolStatePair.getState();

				// and put it into the queue
				queue.add(state);

				// start from the failure state of the current node
				State fail = current.getFailureState();

				// follow failure links until a state with a descendant for this symbol,
				// or the initial state, is reached
				while (fail != initialState && null == fail.getDescendant(symbolStatePair.getSymbol())) {
					fail = fail.getFailureState();
				}

				if (fail == initialState) {
					// descendant's failure node is the initial state's descendant for the symbol, or the initial state itself
					final State descendant = initialState.getDescendant(symbolStatePair.getSymbol());
					if (null == descendant) {
						state.setFailureState(initialState);
					} else {
						state.setFailureState(descendant);
					}
				} else {//otherwise the failure state is the descendant of the found failure state for the symbol
					state.setFailureState(fail.getDescendant(symbolStatePair.getSymbol()));
				}
			}
		}
	}

	/**
	 * Checks if the given text contains a pattern that is already a part of the state machine.
	 * Every position of the text is tried as the start of a path through the machine.
	 *
	 * @param filterData the text to be checked
	 * @return true iff the text contains a pattern already in the machine, else false
	 */
	private boolean matchBruteForce(final String filterData) {

		//root-state only => no pattern can match
		if (numberOfStates == 1) {
			return false;
		}

		//consider every position of the text as the start of a match
		for (int i = 0; i < filterData.length(); i++) {
			//initialState
			State state = initialState;

			// No failure links exist during construction, so each start position gets its own
			// walk. The walk stops at the first missing descendant.
			for (int j = i; j < filterData.length() && null != (state = state.getDescendant(filterData.charAt(j))); j++) {
				//a leaf state marks the end of a pattern
				if (null == state.getDescendants() || 0 == state.getDescendants().length) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * for the given string, tests whether the string contains any of the patterns that are a part of this statemachine.
	 *
	 * @param text the string to be checked
	 * @return true iff the string is found to contain a pattern in the state machine
	 */
	public boolean search(final String text) {

		//if text is empty, or no patterns are already added to the state machine, don't bother
		if (null == text || text.length() == 0 || getNumberOfStates() == 1) {
			return false;
		}

		if (getNumberOfStates() == 1) {
			return false;
		}

		//text too small to contain any of the given patterns
		if (text.length() < minPatternLength) {
			return false;
		}

		//refers to the state currently pointed at in the state machine
		//begin at initialState
		State state = initialState;

		for (int i = 0; i < text.length(); i++) {
			//symbol is the character currently being considered
			final char symbol = text.charAt(i);

			State descendant;

			//follow failure links until a state with a descendant for the symbol is found,
			//or the initial state is reached
			while (true) {
				descendant = state.getDescendant(symbol);
				if (state == initialState) {
					break;
				}
				if (descendant != null) {
					break;
				}
				state = state.getFailureState();
			}

			if (null != descendant) {
				state = descendant;

				//a leaf state marks the end of a pattern
				if (null == state.getDescendants() || 0 == state.getDescendants().length) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Inserts a new pattern into the state machine.
	 * <br/>1. Check if the root state has a descendant with first character of pattern
	 * <br/>1.1 if true - repeat step 1 using that descendant
	 * <br/>1.2 otherwise - go to 2
	 * <br/>2. Create descendant with character of pattern from that state
	 * <br/>3. If there are more characters left in the pattern, insert them in the same format as in steps 1 and 2
	 *
	 * @param pattern pattern to be inserted
	 */
	private void insertPattern(final String pattern) {

		//begin with initial state
		State state = initialState;
		int i;

		//follow the part of the pattern already present in the machine
		for (i = 0; i < pattern.length(); i++) {
			final State newState = state.getDescendant(pattern.charAt(i));
			if (null == newState) {
				break;
			}
			state = newState;
		}

		/*
		 * create new states for the remaining part of the pattern
		 */
		for (; i < pattern.length(); i++) {
			final SymbolStatePair symbolStatePair = new SymbolStatePair(pattern.charAt(i), new State());
			state.addDescendant(symbolStatePair);
			state = symbolStatePair.getState();

			// Counts only newly created states; shared prefixes add none.
			numberOfStates++;
		}
	}

	/**
	 * returns the size of the smallest pattern given to this machine
	 *
	 * @return min pattern length
	 */
	public int getMinPatternLength() {
		return minPatternLength;
	}

	/**
	 * gets the number of states held within the statemachine
	 *
	 * @return the numberofstates
	 */
	public int getNumberOfStates() {
		return numberOfStates;
	}
}
