// Stand-in for Minecraft's Screen: keeps its widgets; init lays it out and posts ScreenEvent.Init.Post.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.common.NeoForge;

public abstract class Screen {
    protected final Component title;
    public int width, height;
    private final List<GuiEventListener> children = new ArrayList<>();
    private final List<Renderable> renderables = new ArrayList<>();

    protected Screen(Component title) {
        this.title = title;
    }

    /**
     * The minecraft argument is ignored, whereas Minecraft's Screen stores it and its font.
     */
    public final void init(Minecraft minecraft, int width, int height) {
        this.width = width;
        this.height = height;
        children.clear();
        renderables.clear();
        init();
        // Only Post is sent, whereas NeoForge also posts ScreenEvent.Init.Pre before rebuilding.
        NeoForge.EVENT_BUS.post(new ScreenEvent.Init.Post(this, this::addRenderableWidget));
    }

    protected void init() {
    }

    protected <T extends GuiEventListener> T addRenderableWidget(T widget) {
        children.add(widget);
        if (widget instanceof Renderable renderable) renderables.add(renderable);
        return widget;
    }

    public List<GuiEventListener> children() {
        return children;
    }

    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        renderables.forEach(widget -> widget.render(graphics, mouseX, mouseY, partialTick));
    }

    public Component getTitle() {
        return title;
    }
}
