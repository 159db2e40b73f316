package com.wellario.modules.sharepoint;

import java.io.Serializable;
import java.net.URI;

/** A SharePoint sub-site, as GetWebCollection lists it. */
public class SPWeb implements Serializable {
    public String title = "";
    public URI URL;
    /** Section title of the sub-sites; the parser never sets it. */
    public String webTemplate = "Sites";

    public SPWeb() {
    }
}
