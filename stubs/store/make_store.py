# Writes the sample store served by the MapManStore stand-in: index.txt plus mappings, pathways
# (blank images with a small annotation) and experiments. Run from this folder: python3 make_store.py
import os, struct, zlib

BINS = [("1", "photosynthesis"), ("1.1", "light reaction"), ("1.2", "calvin cycle"),
        ("2", "sugar metabolism"), ("2.1", "sucrose"), ("2.2", "starch"), ("3", "glycolysis"),
        ("4", "TCA cycle"), ("5", "amino acid metabolism"), ("6", "secondary metabolism"),
        ("7", "hormones"), ("8", "not assigned")]
LEAVES = ["1.1", "1.2", "2.1", "2.2", "3", "4", "5", "6", "7", "8"]
MAPPINGS = {279: "Arabidopsis_Affy_TAIR9", 277: "Arabidopsis_AGI_TAIR9"}
for i in (200, 205, 178, 210, 166, 181):
    MAPPINGS[i] = "Additional_mapping_%d" % i
GROUPS = [("Overview", [77, 103, 74, 69, 76, 108, 40, 92, 118, 121, 81, 87, 82, 161, 180]),
          ("Primary_metabolism", [120, 116, 95, 142, 119]),
          ("Amino_acids", [185, 182, 140, 73, 149, 90]),
          ("Sugars", [194, 70, 100, 139, 86, 141, 89, 75]),
          ("Energy", [79, 93, 72]),
          ("Secondary_metabolism", [92, 192, 193, 123, 152, 153, 154, 145]),
          ("Hormones", [165, 163, 155, 124]),
          ("Custom_array", [190])]
DATA = [(216, "Arabidopsis_NX", ["NX_leaf", "NX_leaf_p", "NX_root"], False),
        (133, "CalvinCycle_coresponse", ["co_response"], False),
        (134, "Carbohydrate_starvation_1", ["starved_4h"], True),
        (135, "Carbohydrate_starvation_2", ["starved_8h"], True),
        (136, "Carbohydrate_starvation_3", ["starved_24h"], True),
        (137, "Nitrogen_deprivation", ["N_minus_leaf", "N_minus_root"], False)]


def ident(mapping, n):
    if mapping == 279:
        return "%d_at" % (250001 + n)
    if mapping == 277:
        return "At%dg%05d" % (n % 5 + 1, 1010 + 10 * n)
    return "probe_%d_%d" % (mapping, n)


def png(width, height):
    row = b"\0" + b"\xff" * ((width + 7) // 8)
    chunk = lambda t, d: struct.pack(">I", len(d)) + t + d + struct.pack(">I", zlib.crc32(t + d))
    return (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", width, height, 1, 0, 0, 0, 0))
            + chunk(b"IDAT", zlib.compress(row * height, 9)) + chunk(b"IEND", b""))


def write(name, text):
    with open(name, "w") as f:
        f.write(text)


for d in ("mappings", "pathways", "experiments"):
    os.makedirs(d, exist_ok=True)
index = ["# id\ttype\tname\tfiles (the first is the main file)"]
for mid, name in MAPPINGS.items():
    rows = ["BINCODE\tNAME\tIDENTIFIER\tDESCRIPTION\tTYPE"]
    for code, bin_name in BINS:
        if code not in LEAVES:
            rows.append("%s\t%s\t\t\t" % (code, bin_name))
    for n in range(20):
        code = LEAVES[n % len(LEAVES)]
        rows.append("%s\t%s\t%s\tgene %d\t1" % (code, dict(BINS)[code], ident(mid, n), n + 1))
    write("mappings/%s.txt" % name, "\n".join(rows) + "\n")
    index.append("%d\tMapping\t%s\tmappings/%s.txt" % (mid, name.replace("_", " "), name))
image = png(400, 300)
done = set()
for g, (group, ids) in enumerate(GROUPS):
    for k, pid in enumerate(ids):
        if pid in done:
            continue
        done.add(pid)
        name = "%s_%d" % (group, pid)
        with open("pathways/%s.png" % name, "wb") as f:
            f.write(image)
        areas = "".join('<area identifier="%s" x="%d" y="%d"/>' % (LEAVES[(g + k + a) % len(LEAVES)], 80 + 150 * a, 100 + 60 * a)
                        for a in range(2))
        write("pathways/%s.xml" % name, '<image name="%s.png">%s</image>\n' % (name, areas))
        index.append("%d\tPathway\t%s\tpathways/%s.png\tpathways/%s.xml" % (pid, name.replace("_", " "), name, name))
for did, name, columns, komma in DATA:
    rows = ["ID\t" + "\t".join(columns)]
    for n in range(20):
        values = []
        for c, column in enumerate(columns):
            v = ((n * 7 + did + c * 13) % 41) / 40.0 if column.endswith("_p") else ((n * 37 + did * 3 + c * 11) % 61 - 30) / 10.0
            values.append(("%g" % v).replace(".", ",") if komma else "%g" % v)
        rows.append("%s\t%s" % (ident(279, n), "\t".join(values)))
    write("experiments/%s.txt" % name, "\n".join(rows) + "\n")
    index.append("%d\tDataFile\t%s\texperiments/%s.txt" % (did, name.replace("_", " "), name))
write("index.txt", "\n".join(index) + "\n")
