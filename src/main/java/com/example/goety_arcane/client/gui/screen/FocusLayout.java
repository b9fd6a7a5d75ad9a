/*
 * Lays out a FocusGraph on a grid of 20 px cells with five rows and records the edges to draw
 * between nodes. compute resets all static state, then walks from the root in the middle row,
 * placing nodes left to right. At each concurrency or condition node it walks every lane one
 * column further right, and the main chain resumes after the longest lane. Loop edges are gathered
 * last, since both of their ends must already be placed. All results are static, so x, y, placed
 * and edges reflect only the latest compute.
 */
package com.example.goety_arcane.client.gui.screen;

import com.example.goety_arcane.focus.FocusGraph;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 焦点编辑器的节点布局。
 *
 * 主时间轴沿列（X，向右流动）排布；并发支按 child[0..4] 进入不同行；条件支进入 branchA/branchB 所在行。
 * LOOP 不参与正向流程，只作为已放置节点之间的回跳边记录。
 */
public final class FocusLayout {
    public static final int CELL = 20;
    public static final int ROWS = 5;
    /**
     * Coordinate for nodes the last layout did not reach; x and y also return it for ids outside
     * the arrays.
     */
    public static final int HIDDEN = -9999;

    public static final int EDGE_NEXT = 0;
    public static final int EDGE_CHILD = 1;
    public static final int EDGE_BRANCH = 2;
    public static final int EDGE_LOOP = 3;
    public static final int EDGE_MERGE = 4;

    public static final class Edge {
        public final int fromId;
        public final int toId;
        public final int kind;

        Edge(int fromId, int toId, int kind) {
            this.fromId = fromId;
            this.toId = toId;
            this.kind = kind;
        }
    }

    private static final int MAX_COL = 600;
    private static final int[] POS_X = new int[FocusGraph.MAX_NODES];
    private static final int[] POS_Y = new int[FocusGraph.MAX_NODES];
    private static final List<Edge> EDGES = new ArrayList<>();
    private static int maxX = 0;
    private static int maxY = 0;
    private static int originX = 0;
    private static int originY = 0;
    /**
     * Last node placed by the most recently finished walkChain call, or -1 if it placed none.
     */
    private static int lastChainEnd = -1;

    private FocusLayout() {}

    public static void compute(FocusGraph g, int ox, int oy) {
        originX = ox;
        originY = oy;
        Arrays.fill(POS_X, HIDDEN);
        Arrays.fill(POS_Y, HIDDEN);
        EDGES.clear();
        maxX = 0;
        maxY = 0;
        if (g == null || g.root < 0) {
            return;
        }

        Set<Integer> visited = new HashSet<>();
        // the root chain starts in the middle row
        int endCol = walkChain(g, g.root, -1, 0, 2, ox, oy, visited, 0);
        EDGES.addAll(collectEdges(g));
        // Right edge of the last used column, less a 2 px gap: endCol 3 gives ox + 58. The height
        // always spans all five rows, giving oy + 98.
        maxX = Math.max(maxX, ox + (endCol - 1) * CELL + CELL - 2);
        maxY = Math.max(maxY, oy + (ROWS - 1) * CELL + CELL - 2);
    }

    public static int x(int nodeId) {
        return nodeId >= 0 && nodeId < POS_X.length ? POS_X[nodeId] : HIDDEN;
    }

    public static int y(int nodeId) {
        return nodeId >= 0 && nodeId < POS_Y.length ? POS_Y[nodeId] : HIDDEN;
    }

    public static int width() {
        return Math.max(0, maxX - originX);
    }

    public static int height() {
        return Math.max(0, maxY - originY);
    }

    /**
     * Returns the live list, which the next compute clears.
     */
    public static List<Edge> edges() {
        return EDGES;
    }

    public static boolean placed(int nodeId) {
        return nodeId >= 0 && nodeId < POS_X.length && POS_X[nodeId] != HIDDEN;
    }

    /**
     * Stops at the end of the links, at stopBefore (the enclosing split's merge node), at a
     * missing or already visited node, or at MAX_COL. Returns the column after the chain. Nested
     * calls overwrite lastChainEnd, so each caller reads it right after its own call.
     */
    private static int walkChain(FocusGraph g, int start, int stopBefore, int col, int row,
                                 int ox, int oy, Set<Integer> visited, int depth) {
        int id = start;
        int last = -1;
        while (id >= 0 && id != stopBefore && col < MAX_COL) {
            FocusGraph.Node n = g.node(id);
            if (n == null || !visited.add(id)) {
                break;
            }

            place(id, col, row, ox, oy);
            last = id;
            switch (n.type) {
                case FocusGraph.TYPE_CONCURRENCY -> col = layoutConcurrency(g, n, col, row, ox, oy, visited, depth);
                case FocusGraph.TYPE_CONDITION -> col = layoutCondition(g, n, col, row, ox, oy, visited, depth);
                default -> col++;
            }

            int next = n.next;
            // The edge is added even when next was already visited; the loop then stops, leaving
            // an edge back to a placed node.
            if (next >= 0 && next != stopBefore && g.node(next) != null) {
                addEdge(id, next, EDGE_NEXT);
            }
            id = next;
        }
        lastChainEnd = last;
        return col;
    }

    /**
     * Child k goes in row row-2+k clamped to 0..4: from row 2 the lanes fill rows 0 to 4, but from
     * row 0 the first three share row 0. Returns the furthest lane end, or col + 1 when there are
     * no children. At MAX_DEPTH children are only placed, not walked or marked visited.
     */
    private static int layoutConcurrency(FocusGraph g, FocusGraph.Node n, int col, int row,
                                         int ox, int oy, Set<Integer> visited, int depth) {
        int merge = FocusGraph.mergeOf(n);
        int laneStart = col + 1;
        int longest = laneStart;
        if (depth < FocusGraph.MAX_DEPTH) {
            for (int k = 0; k < ROWS; k++) {
                int child = n.children[k];
                if (child < 0 || g.node(child) == null) {
                    continue;
                }
                addEdge(n.id, child, EDGE_CHILD);
                int laneRow = clampLane(row - 2 + k);
                int end = walkChain(g, child, merge, laneStart, laneRow, ox, oy, visited, depth + 1);
                longest = Math.max(longest, end);
                // The merge edge is drawn from the lane's last placed node.
                if (merge >= 0 && g.node(merge) != null) {
                    addEdge(lastChainEnd >= 0 ? lastChainEnd : child, merge, EDGE_MERGE);
                }
            }
        } else {
            for (int k = 0; k < ROWS; k++) {
                int child = n.children[k];
                if (child >= 0 && g.node(child) != null) {
                    place(child, laneStart, clampLane(row - 2 + k), ox, oy);
                    addEdge(n.id, child, EDGE_CHILD);
                }
            }
        }
        return longest;
    }

    /**
     * branchA goes one row above and branchB one row below, both from col + 1; from row 2 that
     * means rows 1 and 3. Returns the longer branch's end.
     */
    private static int layoutCondition(FocusGraph g, FocusGraph.Node n, int col, int row,
                                       int ox, int oy, Set<Integer> visited, int depth) {
        int merge = FocusGraph.mergeOf(n);
        int bStart = col + 1;
        int endA = bStart;
        int endB = bStart;
        if (depth < FocusGraph.MAX_DEPTH) {
            if (n.branchA >= 0 && g.node(n.branchA) != null) {
                addEdge(n.id, n.branchA, EDGE_BRANCH);
                endA = walkChain(g, n.branchA, merge, bStart, clampLane(row - 1), ox, oy, visited, depth + 1);
                if (merge >= 0 && g.node(merge) != null) {
                    addEdge(lastChainEnd >= 0 ? lastChainEnd : n.branchA, merge, EDGE_MERGE);
                }
            }
            if (n.branchB >= 0 && g.node(n.branchB) != null) {
                addEdge(n.id, n.branchB, EDGE_BRANCH);
                endB = walkChain(g, n.branchB, merge, bStart, clampLane(row + 1), ox, oy, visited, depth + 1);
                if (merge >= 0 && g.node(merge) != null) {
                    addEdge(lastChainEnd >= 0 ? lastChainEnd : n.branchB, merge, EDGE_MERGE);
                }
            }
        } else {
            if (n.branchA >= 0 && g.node(n.branchA) != null) {
                place(n.branchA, bStart, clampLane(row - 1), ox, oy);
                addEdge(n.id, n.branchA, EDGE_BRANCH);
            }
            if (n.branchB >= 0 && g.node(n.branchB) != null) {
                place(n.branchB, bStart, clampLane(row + 1), ox, oy);
                addEdge(n.id, n.branchB, EDGE_BRANCH);
            }
        }
        return Math.max(endA, endB);
    }

    /**
     * Must run after the walk because placed() reads the positions; self-loops and loops to
     * unplaced nodes are skipped.
     */
    private static List<Edge> collectEdges(FocusGraph g) {
        List<Edge> out = new ArrayList<>();
        for (FocusGraph.Node n : g.nodes.values()) {
            if (n.type == FocusGraph.TYPE_LOOP && n.loopTo >= 0 && n.loopTo != n.id
                    && g.node(n.loopTo) != null && placed(n.id) && placed(n.loopTo)) {
                out.add(new Edge(n.id, n.loopTo, EDGE_LOOP));
            }
        }
        return out;
    }

    /**
     * Grid to pixels: col 3, row 2 with origin (10, 10) gives (70, 50).
     */
    private static void place(int id, int col, int row, int ox, int oy) {
        POS_X[id] = ox + col * CELL;
        POS_Y[id] = oy + row * CELL;
    }

    private static int clampLane(int row) {
        return Math.max(0, Math.min(ROWS - 1, row));
    }

    private static void addEdge(int from, int to, int kind) {
        EDGES.add(new Edge(from, to, kind));
    }
}
