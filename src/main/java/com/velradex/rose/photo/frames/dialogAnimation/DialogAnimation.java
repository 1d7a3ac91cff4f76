package com.velradex.rose.photo.frames.dialogAnimation;

/**
 * The dialog effects by name; each use gets a fresh effect.
 */
public enum DialogAnimation {
    RotateLeft(RotateLeft.class),
    RotateRight(RotateRight.class);

    private final Class<? extends BaseEffects> effectClass;

    DialogAnimation(Class<? extends BaseEffects> effectClass) {
        this.effectClass = effectClass;
    }

    public BaseEffects getEffects() {
        try {
            return effectClass.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
