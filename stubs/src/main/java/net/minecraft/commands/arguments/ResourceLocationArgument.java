// Stand-in for the host class net.minecraft.commands.arguments.ResourceLocationArgument: a namespace:path argument.
package net.minecraft.commands.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.resources.ResourceLocation;

public class ResourceLocationArgument implements ArgumentType<ResourceLocation> {
    public static ResourceLocationArgument m_106984_() {
        return new ResourceLocationArgument();
    }

    public static ResourceLocation m_107011_(CommandContext<CommandSourceStack> context, String name) {
        return context.getArgument(name, ResourceLocation.class);
    }

    @Override
    public ResourceLocation parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        // Reads one Brigadier unquoted word, unlike the host, which reads every character allowed
        // in a resource location.
        String text = reader.readUnquotedWord();
        ResourceLocation location = ResourceLocation.m_135820_(text);
        if (location == null) {
            reader.setCursor(start);
            throw new CommandSyntaxException("Invalid ID at position " + start + ": " + reader.context(start));
        }
        return location;
    }
}
