// Stand-in for Minecraft's GoalSelector: priorities and flag locks, stopping, starting and ticking goals each tick.
package net.minecraft.world.entity.ai.goal;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Stream;

public class GoalSelector {
    private static final WrappedGoal NO_GOAL = new WrappedGoal(Integer.MAX_VALUE, new Goal() {
        @Override
        public boolean m_8036_() {
            return false;
        }
    });

    private final Map<Goal.Flag, WrappedGoal> lockedFlags = new EnumMap<>(Goal.Flag.class);
    private final Set<WrappedGoal> availableGoals = new LinkedHashSet<>();

    public GoalSelector() {
    }

    /** addGoal */
    public void m_25352_(int priority, Goal goal) {
        this.availableGoals.add(new WrappedGoal(priority, goal));
    }

    /** removeGoal */
    public void m_25363_(Goal goal) {
        for (WrappedGoal w : new ArrayList<>(this.availableGoals)) {
            if (w.m_26015_() == goal) {
                if (w.m_7620_()) {
                    w.m_8041_();
                }
                this.availableGoals.remove(w);
            }
        }
    }

    /** removeAllGoals */
    public void m_262460_(Predicate<Goal> filter) {
        for (WrappedGoal w : new ArrayList<>(this.availableGoals)) {
            if (filter.test(w.m_26015_())) {
                if (w.m_7620_()) {
                    w.m_8041_();
                }
                this.availableGoals.remove(w);
            }
        }
    }

    /** tick: stops goals that cannot continue, starts the best usable ones, then ticks the running ones. */
    public void m_25373_() {
        // Unlike the game's selector, no control flags can be disabled here, so this tick never
        // stops or skips a goal for a disabled flag.
        for (WrappedGoal w : new ArrayList<>(this.availableGoals)) {
            if (w.m_7620_() && !w.m_8045_()) {
                w.m_8041_();
            }
        }
        this.lockedFlags.entrySet().removeIf(e -> !e.getValue().m_7620_());
        for (WrappedGoal w : new ArrayList<>(this.availableGoals)) {
            if (!w.m_7620_() && this.canReplaceAll(w) && w.m_8036_()) {
                for (Goal.Flag flag : w.m_7684_()) {
                    WrappedGoal old = this.lockedFlags.getOrDefault(flag, NO_GOAL);
                    old.m_8041_();
                    this.lockedFlags.put(flag, w);
                }
                w.m_8056_();
            }
        }
        for (WrappedGoal w : new ArrayList<>(this.availableGoals)) {
            if (w.m_7620_()) {
                w.m_8037_();
            }
        }
    }

    private boolean canReplaceAll(WrappedGoal goal) {
        for (Goal.Flag flag : goal.m_7684_()) {
            if (!this.lockedFlags.getOrDefault(flag, NO_GOAL).m_26002_(goal)) {
                return false;
            }
        }
        return true;
    }

    /** getRunningGoals */
    public Stream<WrappedGoal> m_25386_() {
        return new ArrayList<>(this.availableGoals).stream().filter(WrappedGoal::m_7620_);
    }

    /** getAvailableGoals */
    public Set<WrappedGoal> m_148105_() {
        return this.availableGoals;
    }
}
