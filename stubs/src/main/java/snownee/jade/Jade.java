// Stand-in for Jade itself: loads the @WailaPlugin classes and builds the overlay of the block under the crosshair.
package snownee.jade;

import java.lang.annotation.ElementType;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.fml.ModList;

import snownee.jade.api.BlockAccessor;
import snownee.jade.api.IBlockComponentProvider;
import snownee.jade.api.IServerDataProvider;
import snownee.jade.api.IWailaClientRegistration;
import snownee.jade.api.IWailaCommonRegistration;
import snownee.jade.api.IWailaPlugin;
import snownee.jade.api.WailaPlugin;
import snownee.jade.api.config.IPluginConfig;

public final class Jade implements IWailaCommonRegistration, IWailaClientRegistration {
    private record Registered<P>(P provider, Class<?> target) {}

    private final List<Registered<IServerDataProvider<BlockAccessor>>> dataProviders = new ArrayList<>();
    private final List<Registered<IBlockComponentProvider>> components = new ArrayList<>();

    public static Jade loadPlugins() throws ReflectiveOperationException {
        Jade jade = new Jade();
        for (var scan : ModList.get().getAllScanData()) {
            for (var found : scan.getAnnotatedBy(WailaPlugin.class, ElementType.TYPE).toList()) {
                IWailaPlugin plugin = (IWailaPlugin) Class.forName(found.memberName()).getDeclaredConstructor().newInstance();
                plugin.register(jade);
                // registerClient is called here on any side, whereas Jade calls it only on the
                // client.
                plugin.registerClient(jade);
            }
        }
        return jade;
    }

    @Override
    public void registerBlockDataProvider(IServerDataProvider<BlockAccessor> provider, Class<? extends BlockEntity> blockEntityClass) {
        dataProviders.add(new Registered<>(provider, blockEntityClass));
    }

    @Override
    public void registerBlockComponent(IBlockComponentProvider provider, Class<? extends Block> blockClass) {
        components.add(new Registered<>(provider, blockClass));
    }

    /** The overlay lines for the block under the crosshair; empty when no block is looked at. */
    public List<Component> tooltip() {
        Minecraft minecraft = Minecraft.getInstance();
        List<Component> lines = new ArrayList<>();
        if (minecraft.level == null || !(minecraft.hitResult instanceof BlockHitResult hit)) return lines;
        Block block = minecraft.level.getBlockState(hit.getBlockPos()).getBlock();
        BlockEntity blockEntity = minecraft.level.getBlockEntity(hit.getBlockPos());
        CompoundTag serverData = new CompoundTag();
        BlockAccessor request = new BlockAccessor(blockEntity, serverData);
        // Jade runs server data providers on the server and sends the tag to the client; this stub
        // calls them in the same call, on the client's own block entity, before the components
        // read it.
        for (var data : dataProviders) {
            if (data.target().isInstance(blockEntity) && data.provider().shouldRequestData(request)) {
                data.provider().appendServerData(serverData, request);
            }
        }
        IPluginConfig config = new IPluginConfig() {};
        for (var component : components) {
            if (component.target().isInstance(block)) component.provider().appendTooltip(lines::add, request, config);
        }
        return lines;
    }
}
