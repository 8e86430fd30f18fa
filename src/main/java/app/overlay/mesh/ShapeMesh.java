/*
 * Builds an indexed triangle mesh for a rounded rectangle inside a bounds rectangle, optionally
 * with a small triangular tip on its left or right side. buildMesh converts the four corner radii
 * from screen pixels into bounds units. It then fills the shared point fields in order: optional
 * left tip, the four edges, the corners (which read the edge points), then the optional right tip
 * (which reads the right edge). Finally it writes a center quad, four edge quads, four six-segment
 * corner fans and the tip triangle into one interleaved float array plus a short index array,
 * advancing the Mesh write offsets between appends. All point fields are instance state that each
 * build overwrites.
 */
package app.overlay.mesh;

import android.graphics.Point;
import android.graphics.RectF;

import com.alipay.android.phone.mobilecommon.multimediabiz.biz.utils.AppUtils;
import com.alipay.multimedia.gles.GlUtil;
import com.alipay.xmedia.common.biz.utils.ParamChecker;

public class ShapeMesh {

    /**
     * Select where the tip goes: MODE_LEFT insets the left side by edgeOffset and adds a tip at
     * the left edge, MODE_RIGHT does the same on the right; any other value is handled like
     * MODE_NONE in every branch.
     */
    public static final int MODE_NONE = 0;
    public static final int MODE_LEFT = 1;
    public static final int MODE_RIGHT = 2;

    public int mode = MODE_NONE;

    /**
     * Horizontal inset in bounds units on the tip side; the tip's base sits on the inset line and
     * its point on the original edge. When it is zero or less, buildMesh adds no tip triangle and
     * no extra array space.
     */
    public float edgeOffset = 0.057f;
    /**
     * Recomputed by every buildMesh from triangleOffsetY; the tip's y is top minus this value.
     */
    public float bottomOffset = 0;
    /**
     * Tip position in screen pixels measured from the top, converted to bounds units by buildMesh.
     */
    public int triangleOffsetY = GlUtil.getDefaltTriangleOffsetY(AppUtils.getApplicationContext());

    /**
     * default value is 0.08f
     */
    public float edgeWidth = 0.08f;

    /**
     * Landscape multiplier for edgeWidth: 0.08 × 2.28 = 0.1824 when the screen is wider than tall.
     */
    public static final float DEFAULT_SCALE = 2.28f;
    public static final float DEFAULT_EDGE_WIDTH = 0.08f;

    /**
     * Endpoints of the four straight edges as {x, y}; each edge stops short of a corner by that
     * corner's radius.
     */
    public float[] leftEdgeTop = new float[2];
    public float[] leftEdgeBottom = new float[2];
    public float[] topEdgeLeft = new float[2];
    public float[] topEdgeRight = new float[2];
    public float[] rightEdgeTop = new float[2];
    public float[] rightEdgeBottom = new float[2];
    public float[] bottomEdgeLeft = new float[2];
    public float[] bottomEdgeRight = new float[2];

    /**
     * Centers of the corner arcs, each taking its x from a top or bottom edge endpoint and its y
     * from a side edge endpoint.
     */
    public float[] topLeftCorner = new float[2];
    public float[] topRightCorner = new float[2];
    public float[] bottomRightCorner = new float[2];
    public float[] bottomLeftCorner = new float[2];

    /**
     * Corner radii in bounds units as {x, y}, in the order top-left (leftScale), top-right
     * (topScale), bottom-right (rightScale), bottom-left (bottomScale), matching the cornerRadii
     * fields given to buildMesh.
     */
    public float[] leftScale = new float[2];
    public float[] topScale = new float[2];
    public float[] rightScale = new float[2];
    public float[] bottomScale = new float[2];

    /**
     * The tip triangle: innerTip is its point on the outer edge, the other two are its base ends
     * on the inset line, edgeWidth apart vertically.
     */
    public float[] innerTip = new float[2];
    public float[] innerTipUpper = new float[2];
    public float[] innerTipLower = new float[2];

    /**
     * Interleaved vertex data with 5 floats per vertex (x, y, z, u, v) plus triangle indices;
     * vertexOffset counts floats and indexOffset counts indices, and the append methods only read
     * them while buildMesh advances them.
     */
    public static class Mesh {
        public float[] vertices;
        public short[] indices;
        public int vertexOffset = 0;
        public int indexOffset = 0;

        public Mesh(float[] vertices, short[] indices) {
            this.vertices = vertices;
            this.indices = indices;
        }
    }

    private void updateCorners(float left, float bottom, float right, float top) {
        ParamChecker.pmdCheck(left, bottom, right, top);

        topLeftCorner[0] = topEdgeLeft[0];
        topLeftCorner[1] = leftEdgeTop[1];

        topRightCorner[0] = topEdgeRight[0];
        topRightCorner[1] = rightEdgeTop[1];

        bottomLeftCorner[0] = bottomEdgeLeft[0];
        bottomLeftCorner[1] = leftEdgeBottom[1];

        bottomRightCorner[0] = bottomEdgeRight[0];
        bottomRightCorner[1] = rightEdgeBottom[1];
    }

    /**
     * The side edge runs from the top-left radius below top to the bottom-left radius above
     * bottom; in MODE_LEFT it moves inward by edgeOffset to make room for the tip.
     */
    private void updateLeftEdge(float left, float bottom, float right, float top) {
        ParamChecker.pmdCheck(right);

        if (mode == MODE_LEFT) {
            leftEdgeTop[0] = left + edgeOffset;
            leftEdgeTop[1] = top - leftScale[1];

            leftEdgeBottom[0] = left + edgeOffset;
            leftEdgeBottom[1] = bottom + bottomScale[1];
        } else {
            leftEdgeTop[0] = left;
            leftEdgeTop[1] = top - leftScale[1];

            leftEdgeBottom[0] = left;
            leftEdgeBottom[1] = bottom + bottomScale[1];
        }
    }

    /**
     * The tip point sits on the outer left edge, bottomOffset below top, and its base ends lie on
     * the inset edge half an edgeWidth above and below. Example: left -1, edgeOffset 0.057,
     * edgeWidth 0.08 gives base x -0.943 and base y at the tip's y ± 0.04.
     */
    private void updateLeftTip(float left, float bottom, float right, float top) {
        ParamChecker.pmdCheck(bottom, right);

        if (mode == MODE_LEFT) {
            innerTip[0] = left;
            innerTip[1] = top - bottomOffset;

            innerTipUpper[0] = innerTip[0] + edgeOffset;
            innerTipUpper[1] = innerTip[1] + (edgeWidth / 2);

            innerTipLower[0] = innerTip[0] + edgeOffset;
            innerTipLower[1] = innerTip[1] - (edgeWidth / 2);
        }
    }

    /**
     * The top edge spans between the top-left and top-right radii; in MODE_LEFT its left end also
     * shifts by edgeOffset to line up with the inset side edge, in MODE_RIGHT its right end does.
     */
    private void updateTopEdge(float left, float bottom, float right, float top) {
        ParamChecker.pmdCheck(bottom);

        if (mode == MODE_LEFT) {
            topEdgeLeft[0] = left + leftScale[0] + edgeOffset;
            topEdgeLeft[1] = top;

            topEdgeRight[0] = right - topScale[0];
            topEdgeRight[1] = top;
        } else if (mode == MODE_RIGHT) {
            topEdgeLeft[0] = left + leftScale[0];
            topEdgeLeft[1] = top;

            topEdgeRight[0] = right - topScale[0] - edgeOffset;
            topEdgeRight[1] = top;
        } else {
            topEdgeLeft[0] = left + leftScale[0];
            topEdgeLeft[1] = top;

            topEdgeRight[0] = right - topScale[0];
            topEdgeRight[1] = top;
        }
    }

    /**
     * Mirror of updateLeftEdge: the top end uses the top-right radius, the bottom end the
     * bottom-right radius, and MODE_RIGHT insets by edgeOffset.
     */
    private void updateRightEdge(float left, float bottom, float right, float top) {
        ParamChecker.pmdCheck(left);

        if (mode == MODE_RIGHT) {
            rightEdgeTop[0] = right - edgeOffset;
            rightEdgeTop[1] = top - topScale[1];

            rightEdgeBottom[0] = right - edgeOffset;
            rightEdgeBottom[1] = bottom + rightScale[1];
        } else {
            rightEdgeTop[0] = right;
            rightEdgeTop[1] = top - topScale[1];

            rightEdgeBottom[0] = right;
            rightEdgeBottom[1] = bottom + rightScale[1];
        }
    }

    /**
     * Reads rightEdgeTop, so it must run after updateRightEdge. The tip x is rightEdgeTop x plus
     * edgeOffset, which lands back on the original right edge; the base points' y offsets have
     * signs opposite to updateLeftTip's.
     */
    private void updateRightTip(float left, float bottom, float right, float top) {
        ParamChecker.pmdCheck(left, bottom, right);

        if (mode == MODE_RIGHT) {
            float offsetRatio = edgeOffset;
            innerTip[0] = rightEdgeTop[0] + offsetRatio;
            innerTip[1] = top - bottomOffset;

            innerTipUpper[0] = rightEdgeTop[0];
            innerTipUpper[1] = innerTip[1] - (edgeWidth / 2);

            innerTipLower[0] = rightEdgeTop[0];
            innerTipLower[1] = innerTip[1] + (edgeWidth / 2);
        }
    }

    /**
     * Same end shifts as updateTopEdge, using the bottom-left and bottom-right radii.
     */
    private void updateBottomEdge(float left, float bottom, float right, float top) {
        ParamChecker.pmdCheck(top);

        if (mode == MODE_LEFT) {
            bottomEdgeLeft[0] = left + bottomScale[0] + edgeOffset;
            bottomEdgeLeft[1] = bottom;

            bottomEdgeRight[0] = right - rightScale[0];
            bottomEdgeRight[1] = bottom;
        } else if (mode == MODE_RIGHT) {
            bottomEdgeLeft[0] = left + bottomScale[0];
            bottomEdgeLeft[1] = bottom;

            bottomEdgeRight[0] = right - rightScale[0] - edgeOffset;
            bottomEdgeRight[1] = bottom;
        } else {
            bottomEdgeLeft[0] = left + bottomScale[0];
            bottomEdgeLeft[1] = bottom;

            bottomEdgeRight[0] = right - rightScale[0];
            bottomEdgeRight[1] = bottom;
        }
    }

    /**
     * Writes the given points and the six indices of a quad (two triangles)
     * at the mesh's current offsets.
     */
    private void appendQuad(Mesh mesh, float[][] points, RectF bounds, float zDepth) {
        // Points must come in strip order: the triangles are (0,1,2) and (1,2,3), so points 0 and
        // 3 must be diagonally opposite corners of the quad.
        float[] vertices = mesh.vertices;
        short[] indices = mesh.indices;

        int indexOffset = mesh.indexOffset;
        int vertexOffset = mesh.vertexOffset;
        int sourceOffset = vertexOffset;

        int trunFactor = 0;
        int dataOffset = 0;

        for (float[] point : points) {
            // Vertex i starts at vertexOffset + 5 × i floats.
            dataOffset = trunFactor * 5;
            dataOffset += sourceOffset;
            vertices[0 + dataOffset] = point[0];
            vertices[1 + dataOffset] = point[1];
            vertices[2 + dataOffset] = zDepth;
            // Texture coordinates map bounds onto 0..1: u = (x - left) / width, and v = (y -
            // bottom) / -height, which is 0 at bottom and 1 at top because height() is bottom -
            // top.
            vertices[3 + dataOffset] = (point[0] - bounds.left) / bounds.width();
            vertices[4 + dataOffset] = (point[1] - bounds.bottom) / -bounds.height();

            trunFactor++;
        }

        // Dividing the float offset by 5 gives the index of the first vertex written; buildMesh
        // then skips this quad's 20 floats and 6 indices.
        dataOffset = sourceOffset / 5;
        indices[indexOffset + 0] = (short) (dataOffset);
        indices[indexOffset + 1] = (short) (dataOffset + 1);
        indices[indexOffset + 2] = (short) (dataOffset + 2);

        indices[indexOffset + 3] = (short) (dataOffset + 1);
        indices[indexOffset + 4] = (short) (dataOffset + 2);
        indices[indexOffset + 5] = (short) (dataOffset + 3);
    }

    /**
     * Writes the given points and the three indices of a triangle
     * at the mesh's current offsets.
     */
    private void appendTriangle(Mesh mesh, float[][] points, RectF bounds, float zDepth) {
        float[] vertices = mesh.vertices;
        short[] indices = mesh.indices;

        int indexOffset = mesh.indexOffset;
        int vertexOffset = mesh.vertexOffset;
        int sourceOffset = vertexOffset;

        int trunFactor = 0;
        int dataOffset = 0;

        // Same layout as appendQuad; adds 3 vertices (15 floats) and 3 indices.
        for (float[] point : points) {
            dataOffset = trunFactor * 5;
            dataOffset += sourceOffset;
            vertices[0 + dataOffset] = point[0];
            vertices[1 + dataOffset] = point[1];
            vertices[2 + dataOffset] = zDepth;
            vertices[3 + dataOffset] = (point[0] - bounds.left) / bounds.width();
            vertices[4 + dataOffset] = (point[1] - bounds.bottom) / -bounds.height();

            trunFactor++;
        }

        dataOffset = sourceOffset / 5;
        indices[indexOffset + 0] = (short) (dataOffset);
        indices[indexOffset + 1] = (short) (dataOffset + 1);
        indices[indexOffset + 2] = (short) (dataOffset + 2);
    }

    /**
     * Writes a triangle fan around origin, from beginRadius to endRadius (in radians),
     * with the arc's radii given by size.
     */
    private void appendArc(Mesh mesh, float[] origin, float[] size, float beginRadius, float endRadius, int numSegments, RectF bounds, float zDepth) {
        // Writes numSegments + 2 vertices: the origin, the start point, and one end point per
        // segment, with segment s forming the triangle (origin, point s+1, point s+2). With 6
        // segments that is 8 vertices (40 floats) and 18 indices.
        float[] vertices = mesh.vertices;
        short[] indices = mesh.indices;

        int vertexOffset = mesh.vertexOffset;
        int indexOffset = mesh.indexOffset;
        int segment = 0;
        int dataOffset = 0;

        int opt = 0;
        while (segment < numSegments) {
            int sourceOffset = 0;
            // From segment 1 on, skip the origin and start point written by segment 0, so segment
            // s writes its end point at vertex s + 2; for example, segment 1 writes at
            // vertexOffset + 15.
            sourceOffset = (segment > 0) ? 2 : 0;
            dataOffset = segment * 5 + vertexOffset + sourceOffset * 5;

            float spread = endRadius - beginRadius;
            // Angles at the segment's two ends, linear from beginRadius to endRadius; π to π/2
            // over 6 segments steps by -π/12.
            float scale1 = beginRadius + (segment / (float) numSegments * spread);
            float scale2 = beginRadius + ((segment + 1) / (float) numSegments * spread);

            opt = 0;
            // The first segment also writes the origin O and the arc's start point P1
            if (segment == 0) {
                // Add the origin O
                vertices[0 + dataOffset] = origin[0];
                vertices[1 + dataOffset] = origin[1];
                vertices[2 + dataOffset] = zDepth;
                vertices[3 + dataOffset] = (vertices[0 + dataOffset] - bounds.left) / bounds.width();
                vertices[4 + dataOffset] = (vertices[1 + dataOffset] - bounds.bottom) / -bounds.height();
                opt += 5;

                // Add the second point P1
                vertices[0 + dataOffset + opt] = origin[0] + size[0] * (float) Math.cos(scale1);
                vertices[1 + dataOffset + opt] = origin[1] + size[1] * (float) Math.sin(scale1);
                vertices[2 + dataOffset + opt] = zDepth;
                vertices[3 + dataOffset + opt] = (vertices[0 + dataOffset + opt] - bounds.left) / bounds.width();
                vertices[4 + dataOffset + opt] = (vertices[1 + dataOffset + opt] - bounds.bottom) / -bounds.height();
                opt += 5;
            }

            // Add the segment's end point P2
            vertices[0 + dataOffset + opt] = origin[0] + size[0] * (float) Math.cos(scale2);
            vertices[1 + dataOffset + opt] = origin[1] + size[1] * (float) Math.sin(scale2);
            vertices[2 + dataOffset + opt] = zDepth;
            vertices[3 + dataOffset + opt] = (vertices[0 + dataOffset + opt] - bounds.left) / bounds.width();
            vertices[4 + dataOffset + opt] = (vertices[1 + dataOffset + opt] - bounds.bottom) / -bounds.height();

            // Indices are counted from the fan's first vertex, the origin.
            dataOffset = vertexOffset / 5;
            indices[indexOffset + 0 + 3 * segment] = (short) (dataOffset);
            indices[indexOffset + 1 + 3 * segment] = (short) (dataOffset + 1 + segment);
            indices[indexOffset + 2 + 3 * segment] = (short) (dataOffset + 2 + segment);

            segment++;
        }
    }

    /**
     * Takes effect at the next buildMesh; points already computed stay as they are.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    public Mesh buildMesh(RectF cornerRadii, RectF bounds, Point screenSize) {
        return buildMesh(cornerRadii, bounds, screenSize, 0);
    }

    /**
     * bounds is the rectangle in output coordinates, cornerRadii holds the four radii in pixels,
     * screenSize converts pixels to bounds units, and zDepth becomes each vertex's z. Returns a
     * new Mesh over the filled arrays with both offsets at zero.
     */
    public Mesh buildMesh(RectF cornerRadii, RectF bounds, Point screenSize, float zDepth) {
        float left = bounds.left;
        float right = bounds.right;
        float bottom = bounds.bottom;
        float top = bounds.top;

        float left2 = cornerRadii.left;
        float top2 = cornerRadii.top;
        float right2 = cornerRadii.right;
        float bottom2 = cornerRadii.bottom;

        // Radius conversion is pixels / screen size × bounds extent. Example: screen 1080×1920,
        // bounds -1..1 with top 1 and bottom -1, cornerRadii.left 54 gives leftScale {0.1,
        // 0.05625}; the y part is positive because height() is -2.
        this.leftScale[0] = (left2 / screenSize.x) * bounds.width();
        this.leftScale[1] = ((-bounds.height()) * (left2 / screenSize.y));

        this.topScale[0] = (top2 / screenSize.x) * bounds.width();
        this.topScale[1] = ((-bounds.height()) * (top2 / screenSize.y));

        this.rightScale[0] = (right2 / screenSize.x) * bounds.width();
        this.rightScale[1] = ((-bounds.height()) * (right2 / screenSize.y));

        this.bottomScale[0] = (bottom2 / screenSize.x) * bounds.width();
        this.bottomScale[1] = ((-bounds.height()) * (bottom2 / screenSize.y));

        // Same conversion for the tip offset: with the bounds above, 96 px gives 2 × 96 / 1920 =
        // 0.1.
        bottomOffset = ((-bounds.height()) * (this.triangleOffsetY / (float) screenSize.y));

        // edgeWidth is overwritten on each build, so setting the field directly does not change
        // the mesh.
        if (screenSize.x > screenSize.y) {
            edgeWidth = DEFAULT_EDGE_WIDTH * DEFAULT_SCALE;
        } else {
            edgeWidth = DEFAULT_EDGE_WIDTH;
        }

        // The left tip needs only left, top and bottomOffset, so it can run before the edges.
        if (mode == MODE_LEFT && edgeOffset > 0) {
            updateLeftTip(left, bottom, right, top);
        }

        updateLeftEdge(left, bottom, right, top);
        updateTopEdge(left, bottom, right, top);
        updateRightEdge(left, bottom, right, top);
        updateBottomEdge(left, bottom, right, top);

        // Corners read the edge points, so this must follow all four edge updates.
        updateCorners(left, bottom, right, top);

        if (mode == MODE_RIGHT && edgeOffset > 0) {
            updateRightTip(left, bottom, right, top);
        }

        // 5 quads × 20 floats + 4 fans × 40 floats = 260 floats, and 5 × 6 + 4 × 18 = 102 indices;
        // the tip adds 15 floats and 3 indices. These totals must match the offset steps below or
        // writes run past the arrays.
        int numVertices = 260;
        int numIndices = 102;
        if ((mode == MODE_LEFT || mode == MODE_RIGHT) && edgeOffset > 0) {
            numIndices = 105;
            numVertices = 275;
        }

        float[] vertices = new float[numVertices];
        short[] indexs = new short[numIndices];

        Mesh mesh = new Mesh(vertices, indexs);

        // Center quad between the four corner centers.
        appendQuad(mesh, new float[][]{this.topLeftCorner, this.topRightCorner, this.bottomLeftCorner, this.bottomRightCorner}, bounds, zDepth);

        // Skip the quad just written: 4 vertices × 5 floats and 6 indices.
        mesh.vertexOffset += 20;
        mesh.indexOffset += 6;

        // Left band between the left edge endpoints and the left corner centers.
        appendQuad(mesh, new float[][]{this.leftEdgeTop, this.topLeftCorner, this.leftEdgeBottom, this.bottomLeftCorner}, bounds, zDepth);

        mesh.vertexOffset += 20;
        mesh.indexOffset += 6;

        appendQuad(mesh, new float[][]{this.topEdgeLeft, this.topEdgeRight, this.topLeftCorner, this.topRightCorner}, bounds, zDepth);

        mesh.vertexOffset += 20;
        mesh.indexOffset += 6;

        appendQuad(mesh, new float[][]{this.topRightCorner, this.rightEdgeTop, this.bottomRightCorner, this.rightEdgeBottom}, bounds, zDepth);

        mesh.vertexOffset += 20;
        mesh.indexOffset += 6;

        appendQuad(mesh, new float[][]{this.bottomLeftCorner, this.bottomRightCorner, this.bottomEdgeLeft, this.bottomEdgeRight}, bounds, zDepth);

        mesh.vertexOffset += 20;
        mesh.indexOffset += 6;

        // Top-left fan from π to π/2: with leftScale as radii it starts at leftEdgeTop and ends at
        // topEdgeLeft, joining the left and top bands, in either mode.
        appendArc(mesh, this.topLeftCorner, this.leftScale, 3.1415927f, 1.5707964f, 6, bounds, zDepth);
        // Skip the fan just written: 8 vertices × 5 floats and 6 × 3 indices.
        mesh.vertexOffset += 40;
        mesh.indexOffset += 18;

        // Top-right fan from π/2 to 0, running from topEdgeRight to rightEdgeTop.
        appendArc(mesh, this.topRightCorner, this.topScale, 1.5707964f, 0.0f, 6, bounds, zDepth);
        mesh.vertexOffset += 40;
        mesh.indexOffset += 18;

        // Bottom-right fan from 3π/2 to 2π, running from bottomEdgeRight to rightEdgeBottom.
        appendArc(mesh, this.bottomRightCorner, this.rightScale, 4.712389f, 6.2831855f, 6, bounds, zDepth);
        mesh.vertexOffset += 40;
        mesh.indexOffset += 18;

        // Bottom-left fan from π to 3π/2, running from leftEdgeBottom to bottomEdgeLeft.
        appendArc(mesh, this.bottomLeftCorner, this.bottomScale, 3.1415927f, 4.712389f, 6, bounds, zDepth);
        mesh.vertexOffset += 40;
        mesh.indexOffset += 18;

        // Same condition as the array sizing, so the triangle fills exactly the last 15 floats and
        // 3 indices.
        if ((mode == MODE_LEFT || mode == MODE_RIGHT) && edgeOffset > 0) {
            appendTriangle(mesh, new float[][]{this.innerTip, this.innerTipUpper, this.innerTipLower}, bounds, zDepth);
        }

        return new Mesh(vertices, indexs);
    }

    /**
     * A negative offset sets edgeOffset to zero, which removes the tip and the side inset at the
     * next build; a later non-negative value leaves edgeOffset at zero.
     */
    public void setTriangleOffsetY(int triangleOffsetY) {
        this.triangleOffsetY = triangleOffsetY;
        if (triangleOffsetY < 0) {
            this.edgeOffset = 0;
        }
    }

}
