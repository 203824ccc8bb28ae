// Stand-in for Flowing Fluids' FFConfig: the live settings object FluidCompact reads and changes in memory.
package traben.flowing_fluids.config;

public class FFConfig {
    public boolean enableMod = true;
    public AutoPerformance autoPerformanceMode = AutoPerformance.OFF;
    public float autoPerformanceMSPTargetMultiplier = 1.0F;
    public WaterWheelMode create_waterWheelMode = WaterWheelMode.REQUIRE_FLOW;
    public boolean create_infinitePipes = false;
    public int create_waterWheelFlowMaxTickInterval = 60;
    public WaterLogFlowMode waterLogFlowMode = WaterLogFlowMode.ONLY_IN;

    public enum AutoPerformance { OFF, ON }

    public enum WaterWheelMode { REQUIRE_FLOW }

    public enum WaterLogFlowMode { ONLY_IN, ONLY_OUT, IN_FROM_TOP_ELSE_OUT, OUT_DOWN_ELSE_IN, IGNORE }
}
