/*
 * Describes one photo editor tool: its type, the button that shows it, whether it belongs to
 * drawing mode, whether it is transparent, and its brush size.
 */
package de.obvitix.mobile.android.spedionapp.model.photoeditor;

import android.widget.ImageButton;

public class PhotoEditorTool {
    public ToolType type;
    public ImageButton toolView;
    public boolean isToolForDrawingMode;
    public boolean isTransparentTool;
    public int brushSize;

    public PhotoEditorTool(ToolType type, ImageButton toolView, boolean isToolForDrawingMode, boolean isTransparentTool, int brushSize) {
        this.type = type;
        this.toolView = toolView;
        this.isToolForDrawingMode = isToolForDrawingMode;
        this.isTransparentTool = isTransparentTool;
        this.brushSize = brushSize;
    }

    /**
     * Short form for tools without a brush: size 0, not a drawing-mode tool, and isTransparentTool
     * left at its default false.
     */
    public PhotoEditorTool(ToolType type, ImageButton toolView) {
        this.type = type;
        this.toolView = toolView;
        this.isToolForDrawingMode = false;
        this.brushSize = 0;
    }

    /**
     * Divides the stored size by the scale and truncates toward zero: size 20 at scale 2.0 gives
     * 10, and at scale 3.0 gives 6.
     */
    public int getBrushSize(double scaleFactor){
        return (int)(brushSize/scaleFactor);
    }

    public ImageButton getToolView() {
        return toolView;
    }

    public ToolType getType() {
        return type;
    }

    public boolean isToolForDrawingMode() {
        return isToolForDrawingMode;
    }

    public boolean isTransparentTool() { return isTransparentTool; }
}
