package cn.albevex.framework;

public final class R {
    private R() {
    }

    public static final class drawable {
        private drawable() {
        }

        public static final int ic_action_undo = 2131231150;
        public static final int file_folder = 2131231142;
        public static final int file_text = 2131231143;

    }

    public static final class id {
        private id() {
        }

        public static final int filepath = 2131296581;
        public static final int filepath_back = 2131296582;
        public static final int listview = 2131296782;

        public static final int tv_path = 2131297315;
        public static final int type = 2131297372;

        public static final int content = 2131296481;
    }

    public static final class layout {
        private layout() {
        }

        public static final int activity_filebrowser = 2131492903;
        public static final int listitem_filebrowser = 2131493073;

        public static final int fragment_show_content = 2131492994;
    }

    public static final class string {
        private string() {
        }

        public static final int app_name = 2131820587;
        public static final int file_browser = 2131820652;
    }
}
