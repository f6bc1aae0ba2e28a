/*
 * Builds workers that run a fixed, ordered list of worker factories one after another. The
 * constructor copies the list into an array. Each getWorker call returns a new SerialWorker. Its
 * work method asks each factory in list order for a fresh worker, writes a trace line with the
 * task id, and passes the worker to its handler, which must be assigned before work runs.
 * getComponents reports the worker classes the chain and any nested composite factories produce.
 */
package com.inmobi.phoenix.composites;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.inmobi.phoenix.api.CompositeWorkerFactory;
import com.inmobi.phoenix.api.NamedWorker;
import com.inmobi.phoenix.api.NamedWorkerFactory;
import com.inmobi.phoenix.api.TaskIn;
import com.inmobi.phoenix.api.Worker;
import com.inmobi.phoenix.api.WorkerDelegateHandler;
import com.inmobi.phoenix.api.WorkerFactory;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import javax.annotation.Nonnull;
import javax.annotation.ParametersAreNonnullByDefault;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.Marker;

@ParametersAreNonnullByDefault
public final class SerialWorkerChain implements CompositeWorkerFactory<SerialWorkerChain.SerialWorker>, NamedWorkerFactory<SerialWorkerChain.SerialWorker> {
    private static final Logger log = LoggerFactory.getLogger(SerialWorkerChain.class);
    /**
     * Shared by every instance; it only feeds the default names built by the deprecated
     * constructor.
     */
    private static final AtomicInteger instanceCount = new AtomicInteger();

    private final WorkerFactory<?> workerFactories[];
    private final int size;
    private final String name;

    // Generates a unique name from a running instance counter
    @Deprecated
    public SerialWorkerChain(final List<WorkerFactory<?>> collection) {
        // The third use of this constructor in a process yields "serial-worker-chain-00003".
        this(collection, String.format("%s-%05d", "serial-worker-chain", instanceCount.incrementAndGet()));
    }

    public SerialWorkerChain(final List<WorkerFactory<?>> collection, final String name) {
        this.size = collection.size();
        // An empty list is rejected, while a single factory is allowed with only a warning.
        if (size < 1) {
            throw new IllegalArgumentException("Collection must have at least one element");
        }
        if (size == 1) {
            log.warn("You seem to be creating a chain of length 1, are you sure?");
        }

        // The array is sized exactly, so toArray fills it in place; later changes to the caller's
        // list do not reach the chain.
        workerFactories = new WorkerFactory<?>[collection.size()];
        collection.toArray(workerFactories);
        this.name = name;
    }

    @Override
    @Nonnull
    public ImmutableSet<Class<? extends Worker>> getComponents() {
        final ImmutableSet.Builder<Class<? extends Worker>> retval = new ImmutableSet.Builder<>();
        for (WorkerFactory<?> wf : workerFactories) {
            // Creates a worker from each factory just to read its class.
            retval.add(wf.getWorker().getClass());
            // Nested composite factories add their own components, so the set covers every level
            // of nesting.
            if (wf instanceof CompositeWorkerFactory) {
                final CompositeWorkerFactory<?> cwf = (CompositeWorkerFactory<?>) wf;
                retval.addAll(cwf.getComponents());
            }
        }
        return retval.build();
    }

    @Nonnull
    public ImmutableList<WorkerFactory<?>> getFactoryChain() {
        // Returns a copy, so callers cannot reorder or replace the chain's factories.
        return ImmutableList.copyOf(workerFactories);
    }

    @Override
    @Nonnull
    public SerialWorker getWorker() {
        return new SerialWorker();
    }

    public int getSize() {
        return size;
    }


    @Override
    public String getName() {
        return name;
    }

    /**
     * Inner class, so each worker reads the enclosing chain's factory array and name.
     */
    public final class SerialWorker implements NamedWorker {

        public static final String REQUEST_LOG_FORMAT = "[{}] {}";
        @TaskIn
        public Marker traceMarker;

        @TaskIn
        public String taskId;

        public WorkerDelegateHandler handler;

        @Override
        public void work() {
            final Logger log = LoggerFactory.getLogger(getClass());
            for (final WorkerFactory<?> wf : workerFactories) {
                final Worker worker = wf.getWorker();
                // The log label is the factory's name when it has one, otherwise the worker's
                // simple class name.
                if (wf instanceof NamedWorkerFactory) {
                    final NamedWorkerFactory<?> namedWf = (NamedWorkerFactory<?>) wf;
                    log.trace(traceMarker, REQUEST_LOG_FORMAT, taskId, "Worker - " + namedWf.getName() + " being invoked");
                } else {
                    log.trace(traceMarker, REQUEST_LOG_FORMAT, taskId, "Worker - " + worker.getClass().getSimpleName() + " being invoked");
                }

                // Workers are handed to the handler in list order, one per factory.
                handler.delegate(worker);
            }
        }

        @Override
        @Nonnull
        public String getName() {
            return name;
        }
    }
}
