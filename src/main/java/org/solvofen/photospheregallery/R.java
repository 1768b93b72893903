package org.solvofen.photospheregallery;

@SuppressWarnings("all")
public final class R {
  private R() {}

  public static final class color {
    public static int acqua050=0x7f05001b;

    public static int acqua100=0x7f05001c;

    public static int acqua300=0x7f05001d;

    public static int acqua500=0x7f05001e;

    public static int acqua700=0x7f05001f;

    public static int acqua900=0x7f050020;

    public static int black=0x7f050027;

    public static int black_semitrans=0x7f050028;

    public static int dark_grey=0x7f050037;

    public static int dark_red=0x7f050038;

    public static int ic_launcher_background=0x7f050069;

    public static int night_blue=0x7f0502f8;

    public static int night_blue_dark=0x7f0502f9;

    public static int night_blue_light=0x7f0502fa;

    public static int orange=0x7f0502fd;

    public static int white=0x7f050314;

    public static int white_semitrans=0x7f050315;

    private color() {}

  }

  public static final class dimen {
    public static int btm_sht_hgt=0x7f060052;

    public static int ldng_ind_size=0x7f06009e;

    public static int space_big=0x7f06031d;

    public static int space_medium=0x7f06031e;

    public static int space_small=0x7f06031f;

    public static int text_date=0x7f060320;

    public static int text_desc=0x7f060321;

    public static int text_tutorial=0x7f060322;

    private dimen() {}

  }

  public static final class drawable {
    public static int ic_arrow=0x7f070086;

    public static int ic_delete=0x7f070090;

    public static int ic_edit=0x7f070091;

    public static int ic_image=0x7f070092;

    public static int ic_swipe=0x7f07009c;

    private drawable() {}

  }

  public static final class id {
    public static int act_main_lyt=0x7f080031;

    public static int bsd_edit_desc=0x7f080066;

    public static int bsd_edit_layout=0x7f080067;

    public static int cnt_prgBar=0x7f08007e;

    public static int fragment_container=0x7f0800cd;

    public static int imageView=0x7f0800e7;

    public static int list_prb=0x7f0800fc;

    public static int list_rcy=0x7f0800fd;

    public static int main=0x7f0800ff;

    public static int prgBar=0x7f080172;

    public static int rcy_imw_photo=0x7f080177;

    public static int rcy_txw_date=0x7f080178;

    public static int rcy_txw_desc=0x7f080179;

    public static int surfaceView=0x7f0801c0;

    public static int textInputLayout=0x7f0801d4;

    public static int ttr_bkg=0x7f0801f6;

    public static int ttr_imw_arr_dw=0x7f0801f7;

    public static int ttr_imw_arr_dx=0x7f0801f8;

    public static int ttr_imw_arr_sx=0x7f0801f9;

    public static int ttr_imw_arr_up=0x7f0801fa;

    public static int ttr_imw_swipe=0x7f0801fb;

    public static int ttr_txw_hide=0x7f0801fc;

    public static int txw_fps=0x7f0801fd;

    private id() {}

  }

  public static final class integer {
    public static int desc_max_lines=0x7f090006;

    private integer() {}

  }

  public static final class layout {
    public static int activity_main=0x7f0b001c;

    public static int bsd_edit=0x7f0b001d;

    public static int fragment_image_list=0x7f0b002e;

    public static int fragment_opengl=0x7f0b002f;

    public static int leave_behind_delete=0x7f0b0032;

    public static int leave_behind_edit=0x7f0b0033;

    public static int rcy_img_item=0x7f0b006d;

    public static int tutorial_opengl_frag=0x7f0b0072;

    private layout() {}

  }

  public static final class mipmap {
    public static int ic_launcher=0x7f0d0000;

    public static int ic_launcher_foreground=0x7f0d0001;

    public static int ic_launcher_round=0x7f0d0002;

    private mipmap() {}

  }

  public static final class raw {
    public static int photosphere_example=0x7f0f0000;

    private raw() {}

  }

  public static final class string {
    public static int app_name=0x7f10001c;

    public static int concedi_permessi=0x7f10002f;

    public static int concedi_permessi_text=0x7f100030;

    public static int conferma=0x7f100031;

    public static int conferma_eliminazione=0x7f100032;

    public static int copia_negli_appunti=0x7f100033;

    public static int errore_generico=0x7f100036;

    public static int image_list=0x7f10003c;

    public static int immagine_esempio=0x7f10003d;

    public static int impossibile_aprire=0x7f10003e;

    public static int inserisci_nome_immagine=0x7f10003f;

    public static int mostra=0x7f100067;

    public static int nessuna_immagine=0x7f1000a6;

    public static int nessuna_immagine_da_visualizzare=0x7f1000a7;

    public static int nessuna_immagine_text=0x7f1000a8;

    public static int no_foto_sferica=0x7f1000a9;

    public static int permesso_negato=0x7f1000af;

    public static int tutorial_text=0x7f1000b7;

    private string() {}

  }

  public static final class style {
    public static int Base_Theme_PhotoSphereGallery=0x7f110078;

    public static int Theme_PhotoSphereGallery=0x7f110275;

    public static int Theme_PhotoSphereGallery_Night=0x7f110276;

    private style() {}

  }

  public static final class xml {
    public static int backup_rules=0x7f130000;

    public static int data_extraction_rules=0x7f130001;

    private xml() {}

  }
}
