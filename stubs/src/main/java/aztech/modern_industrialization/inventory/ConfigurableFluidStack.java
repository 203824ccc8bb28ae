// Stand-in for Modern Industrialization's ConfigurableFluidStack: a machine's fluid slot, an amount (mB) up to its capacity.
package aztech.modern_industrialization.inventory;

public class ConfigurableFluidStack {
    private final long capacity;
    private long amount;

    public ConfigurableFluidStack(long capacity) {
        this.capacity = capacity;
    }

    public long getAmount() {
        return amount;
    }

    public long getRemainingSpace() {
        return capacity - amount;
    }

    public void increment(long added) {
        amount = Math.min(capacity, amount + added);
    }
}
