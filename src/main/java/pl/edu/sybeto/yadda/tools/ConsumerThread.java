package pl.edu.sybeto.yadda.tools;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A thread that consumes, in order, the items its parent thread produces. The queue holds a few
 * items, so a producer that runs ahead waits. {@link #finish()} lets the thread consume what is
 * queued and waits for it to end; the thread also ends once its parent has died and the queue is
 * empty.
 *
 * @param <T> type of the items
 */
public abstract class ConsumerThread<T> extends Thread {

    private static final Logger log = LoggerFactory.getLogger(ConsumerThread.class);

    private static final int QUEUE_SIZE = 4;

    private static final Object END = new Object();

    private final Thread parent;

    private final BlockingQueue<Object> queue = new LinkedBlockingQueue<Object>(QUEUE_SIZE);

    public ConsumerThread(Thread parent) {
        this.parent = parent;
        // A daemon, so a consumer left waiting on its queue does not keep the JVM running.
        setDaemon(true);
    }

    /**
     * Hands an item over to this thread; waits while the queue is full.
     */
    public void produce(T item) throws InterruptedException {
        queue.put(item);
    }

    /**
     * Lets the thread consume the queued items, then waits for it to end.
     */
    public void finish() throws InterruptedException {
        // END goes through the same queue, so it is taken only after every item queued before it.
        // put waits while the queue is full.
        queue.put(END);
        join();
    }

    @Override
    @SuppressWarnings("unchecked")
    public void run() {
        while (true) {
            Object item;
            try {
                // A timed poll rather than take(), so the thread notices within about a second
                // that its parent has died, even if END never comes.
                item = queue.poll(1, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                // Interruption ends the thread at once, and items still queued are never consumed.
                return;
            }
            if (item == END) {
                return;
            }
            if (item == null) {
                // The parent is checked only when the queue was empty, so items already queued are
                // consumed before the thread ends.
                if (!parent.isAlive()) {
                    return;
                }
                continue;
            }
            try {
                consume((T) item);
            } catch (Exception e) {
                // A failing item is logged and skipped, and the thread goes on with the next one.
                log.error("Item not consumed", e);
            }
        }
    }

    /**
     * Consumes one item, on this thread.
     */
    protected abstract void consume(T item) throws Exception;
}
