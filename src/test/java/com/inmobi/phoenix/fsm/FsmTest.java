/*
 * Builds a small state machine from a set of edges and checks that only one edge survives for each
 * source state and precondition. It also checks the default name given to an edge.
 */
package com.inmobi.phoenix.fsm;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

class FsmTest {
  enum Signal { START, STOP }

  @Test
  void keepsOneEdgePerSourceAndPrecondition() {
    ActivityState idle = new ActivityState("IDLE");
    ActivityState running = new ActivityState("RUNNING");
    ActivityState done = new ActivityState("DONE");
    Edge<Signal> start = new Edge<>(idle, Signal.START, running);
    Set<Edge<?>> edges = new HashSet<>();
    edges.add(start);
    // This is a second IDLE edge on START, named again and leading to DONE; after the machine is
    // built, IDLE on START must still lead only to RUNNING.
    edges.add(new Edge<>("again", idle, Signal.START, done));
    edges.add(new Edge<>(running, Signal.STOP, done));
    edges.add(new Edge<>(idle, Signal.STOP, done));
    Fsm fsm = new Fsm("machine", edges, idle);

    assertEquals(3, fsm.getTransitions().size());
    List<ActivityState> targets = new ArrayList<>();
    for (Edge<?> edge : fsm.getTransitions()) {
      if (edge.getFromState() == idle && edge.getPreCondition() == Signal.START) {
        targets.add(edge.getToState());
      }
    }
    assertEquals(List.of(running), targets);
    // An edge built without a name is named from its source state and its precondition.
    assertEquals("IDLE--to--START", start.getName());
  }
}
