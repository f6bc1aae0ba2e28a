/*
 * Checks that a SerialWorkerChain builds one worker that runs its factories' workers in list order
 * through the handler it is given. It also checks that a chain reports the worker classes it
 * holds, looking into nested chains.
 */
package com.inmobi.phoenix.composites;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.inmobi.phoenix.api.Worker;
import com.inmobi.phoenix.api.WorkerDelegateHandler;
import com.inmobi.phoenix.api.WorkerFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

class SerialWorkerChainTest {
  /**
   * Every worker instance and both tests share this list, so it is cleared right before the run it
   * records.
   */
  private static final List<String> RAN = new ArrayList<>();

  static class First implements Worker {
    @Override
    public void work() {
      RAN.add("first");
    }
  }

  static class Second implements Worker {
    @Override
    public void work() {
      RAN.add("second");
    }
  }

  /**
   * Workers come from factories, so the same factory may appear more than once in a chain.
   */
  private static final WorkerFactory<?> FIRST = First::new;
  private static final WorkerFactory<?> SECOND = Second::new;

  @Test
  void runsEveryWorkerInOrderThroughTheHandler() {
    List<Worker> delegated = new ArrayList<>();
    SerialWorkerChain.SerialWorker worker =
        new SerialWorkerChain(List.of(SECOND, FIRST, SECOND), "chain").getWorker();
    // The handler is set directly on the worker; this one records each instance and runs it, so
    // nothing would run if it skipped work().
    worker.handler = new WorkerDelegateHandler() {
      @Override
      public <T extends Worker> void delegate(T workerInstance) {
        delegated.add(workerInstance);
        workerInstance.work();
      }
    };
    RAN.clear();
    worker.work();
    assertEquals(List.of("second", "first", "second"), RAN);
    assertEquals(3, delegated.size());
    assertEquals("chain", worker.getName());
  }

  @Test
  void componentsFlattenNestedChainsAndAnEmptyChainIsRefused() {
    SerialWorkerChain inner = new SerialWorkerChain(List.of(SECOND), "inner");
    SerialWorkerChain outer = new SerialWorkerChain(List.of(FIRST, inner), "outer");
    // The nested chain contributes its own worker class and its component Second, and the set
    // drops repeats.
    assertEquals(Set.of(First.class, SerialWorkerChain.SerialWorker.class, Second.class),
        outer.getComponents());
    assertThrows(IllegalArgumentException.class, () -> new SerialWorkerChain(List.of(), "empty"));
  }
}
