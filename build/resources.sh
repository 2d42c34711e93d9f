#!/bin/bash
# Unpacks each AAR in target/aar (classes into target/classes, res for aapt), then lets Debian's aapt
# compile src/main/res with them into target/resources.ap_ and the R classes into target/generated-sources/r.
set -euo pipefail
T=target
mkdir -p $T/aar-unpacked $T/classes $T/generated-sources/r
res_args=() packages=(com.teldadex.sdk.uikit)
for aar in $T/aar/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$T/aar-unpacked/$name
  if [[ ! -f $dir/.done || $aar -nt $dir/.done ]]; then
    rm -rf "$dir"; mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir"
    if [[ -d $dir/res/values ]]; then
      sed -i -E 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' "$dir"/res/values/*.xml
    fi
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      if [[ -f $jar ]]; then unzip -qqo "$jar" -d $T/classes || [[ $? == 1 ]]; fi   # 1: a warning, such as an empty jar
    done
    # SmartRefreshLayout's kernel, material-dialogs and its progress bar are built on the old support
    # library: rename those classes to androidx, in the classes and in the layouts.
    if [[ $name == refresh-layout-kernel || $name == com.afollestad.* || $name == me.zhanghai.* ]]; then
      java -cp $T/asm/asm.jar:$T/asm/asm-commons.jar build/Jetify.java "$dir/classes.jar" $T/classes
      sed -i -e 's/android\.support\.v7\.widget\.RecyclerView/androidx.recyclerview.widget.RecyclerView/g' \
        -e 's/android\.support\.v7\.widget\./androidx.appcompat.widget./g' "$dir"/res/layout*/*.xml 2>/dev/null || true
    fi
    touch "$dir/.done"
  fi
  if [[ -d $dir/res ]] && [[ -n $(ls -A "$dir/res") ]]; then
    res_args+=(-S "$dir/res")
    packages+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1))
  fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -S src/main/res -A src/main/assets "${res_args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$extra" -J $T/generated-sources/r -F $T/resources.ap_
