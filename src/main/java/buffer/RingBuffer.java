package buffer;

/**
 * The last 4096 waveform points of a recording, oldest first from head (RMWavFormView reads
 * data[(head + i) % 4096] for i below size()); a point pushed into a full ring replaces the oldest.
 */
public final class RingBuffer {
    public static final int CAPACITY = 4096;
    public final Object data = new float[CAPACITY];
    public int head;
    public int count;

    public synchronized int size() {
        return count;
    }

    public synchronized void push(float value) {
        ((float[]) data)[(head + count) % CAPACITY] = value;
        if (count < CAPACITY) {
            count++;
        } else {
            head = (head + 1) % CAPACITY;
        }
    }
}
