// Stand-in for YACL's StringControllerBuilder: a text option edited in a text field.
package dev.isxander.yacl3.api.controller;

import dev.isxander.yacl3.api.Option;

public final class StringControllerBuilder implements ControllerBuilder<String> {
    public static StringControllerBuilder create(Option<String> option) {
        return new StringControllerBuilder();
    }
}
