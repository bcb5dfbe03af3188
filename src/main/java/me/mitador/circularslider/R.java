package me.mitador.circularslider;

public final class R {
    public static final class attr {
        public static final int angle = 0x7f0100c3;
        public static final int border_color = 0x7f0100c5;
        public static final int border_thickness = 0x7f0100c4;
        public static final int start_angle = 0x7f0100c2;
        public static final int thumb_color = 0x7f0100c8;
        public static final int thumb_image = 0x7f0100c7;
        public static final int thumb_size = 0x7f0100c6;
    }
    public static final class id {
        public static final int circular = 0x7f0e015e;
    }
    public static final class layout {
        public static final int demo_slider = 0x7f040038;
    }
    public static final class string {
        public static final int app_name = 0x7f070049;
    }
    public static final class styleable {
        public static final int[] CircularSlider = {
			0x7f0100c2, 0x7f0100c3, 0x7f0100c4, 0x7f0100c5,
			0x7f0100c6, 0x7f0100c7, 0x7f0100c8
        };
        public static final int CircularSlider_angle = 1;
        public static final int CircularSlider_border_color = 3;
        public static final int CircularSlider_border_thickness = 2;
        public static final int CircularSlider_start_angle = 0;
        public static final int CircularSlider_thumb_color = 6;
        public static final int CircularSlider_thumb_image = 5;
        public static final int CircularSlider_thumb_size = 4;
    }
}
