# Unpacks each AAR of target/aar: its classes go into target/classes, its res beside ours into aapt,
# which writes R for the app and every library package, and target/resources.ap_ for Robolectric.
set -e
cd target
mkdir -p classes generated-sources/r
res="" paketlar=""
for aar in aar/*.aar; do
    dir=${aar%.aar}
    mkdir -p "$dir" && (cd "$dir" && jar xf "../$(basename "$aar")")
    [ -f "$dir/classes.jar" ] && (cd classes && jar xf "../$dir/classes.jar")
    [ -d "$dir/res" ] && res="$res -S $dir/res"
    paket=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    paketlar="$paketlar${paketlar:+:}$paket"
done
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk -S ../src/main/res $res \
    --extra-packages "$paketlar" -J generated-sources/r -F resources.ap_
